/*
 * Runs the whole model on the basin set up by data/params.properties and checks the water balance
 * over the run. An anonymous subclass records basin totals in postExec after each step, and the
 * test then compares precipitation in, water out and the change in storage.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class Prms1Test {

	@Test
	public void runsTheShippedBasinWithoutLosingWater() throws Exception {
		// per step: streamflow in cfs, precipitation, what leaves, what is stored, the snowpack
		List<double[]> steps = new ArrayList<>();
		// postExec calls super first and then records a row, so each row holds that step's totals
		// at indexes 0 to 4, in the order the comment above lists.
		Prms1 model = new Prms1() {
			protected void postExec() {
				super.postExec();
				steps.add(new double[] {strmflow.basin_cfs, precip.basin_ppt,
						smbal.basin_actet + strmflow.basin_stflow + gwflow.basin_gwsink,
						intcp.basin_intcp_stor + snowcomp.basin_pweqv + srunoffsmidx.basin_imperv_stor
								+ smbal.basin_soil_moist + ssflow.basin_ssstor + gwflow.basin_gwstor,
						snowcomp.basin_pweqv});
			}
		};
		Main.load(model, new File("data/params.properties"));
		model.execute();

		// Expects one recorded step for every line of the climate file but one.
		assertEquals(Files.readAllLines(Paths.get("data/climate.data")).size() - 1, steps.size());
		double in = 0, out = 0, pack = 0;
		for (int k = 0; k < steps.size(); k++) {
			assertTrue(steps.get(k)[0] > 0);
			pack = Math.max(pack, steps.get(k)[4]);
			// Step 0 is left out because the storage change is measured from the store at the end
			// of step 0, which already holds that step's water.
			if (k > 0) {
				in += steps.get(k)[1];
				out += steps.get(k)[2];
			}
		}
		double stored = steps.get(steps.size() - 1)[3] - steps.get(0)[3];
		// Precipitation in must equal outflow plus the change in storage, within 1e-6.
		assertEquals(in, out + stored, 1e-6);
		// the pack builds, then melts
		assertTrue(pack > 1);
		assertEquals(0, steps.get(steps.size() - 1)[4], 0);
	}
}
