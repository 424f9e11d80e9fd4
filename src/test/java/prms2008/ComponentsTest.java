/*
 * Unit tests that set a single component's public fields by hand, call execute and check its
 * outputs. Obs reads records from a file, Precip splits one day's precipitation into rain and
 * snow, and SrunoffSmidx computes infiltration and surface runoff over two calls that share state.
 */
package prms2008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class ComponentsTest {

	@Test
	public void obsReadsADailyThenAStormRecord() throws Exception {
		File data = File.createTempFile("obs", null);
		data.deleteOnExit();
		// The header names precip twice and has no tmin column, so precip gets two values per
		// record and tmin stays empty; the second record is 6 hours into the same day.
		Files.write(data.toPath(), List.of("year month day hour minute second precip tmax precip",
				"2020 1 1 0 0 0 0 40 0", "2020 1 1 6 0 0 0 41 0.2"));
		Obs obs = new Obs();
		obs.inputFile = data;
		obs.rain_code = new int[] {1};
		obs.execute();
		// The first record gives a 24-hour step and starts a new day.
		assertEquals("24.0 1 0 0", obs.deltim + " " + obs.newday + " " + obs.route_on + " " + obs.rain_day);
		obs.execute();
		assertEquals("6.0 0 1 1", obs.deltim + " " + obs.newday + " " + obs.route_on + " " + obs.rain_day);
		assertEquals("[0.0, 0.2] []", Arrays.toString(obs.precip) + " " + Arrays.toString(obs.tmin));
		// A third call finds no further record.
		obs.execute();
		assertFalse(obs.moreData);
	}

	@Test
	public void precipSplitsIntoSnowRainAndAMix() {
		Precip p = new Precip();
		p.nhru = p.active_hrus = p.precip_units = 1;
		p.hru_route_order = new int[1];
		p.hru_psta = new int[] {1};
		p.hru_area = new double[] {1};
		p.basin_area_inv = 1;
		p.precip = new double[] {25.4};
		p.tmax_allsnow = 32;
		// January's values only
		p.tmax_allrain = new double[] {40};
		p.adjmix_rain = new double[] {1};
		p.rain_adj = new double[][] {{1.2}};
		p.snow_adj = new double[][] {{1.5}};
		// GregorianCalendar counts months from 0, so this date falls in January, the month the
		// single entries above hold.
		p.date = new GregorianCalendar(2020, 0, 1);
		// tmax, tmin, then the rain and snow that 25.4 mm make
		double[][] cases = {{30, 20, 0, 1.5}, {50, 35, 1.2, 0}, {36, 28, 0.6, 0.75}};
		for (double[] c : cases) {
			p.tmaxf = new double[] {c[0]};
			p.tminf = new double[] {c[1]};
			p.execute();
			assertEquals(c[2], p.hru_rain[0], 1e-9);
			assertEquals(c[3], p.hru_snow[0], 1e-9);
		}
		// pptmix still holds the flag from the last case, the mixed one.
		assertEquals(1, p.pptmix[0]);
	}

	@Test
	public void srunoffRunsOffMoreOfWetterSoilAndSpillsAFullImperviousStore() {
		SrunoffSmidx s = new SrunoffSmidx();
		s.nhru = s.active_hrus = 1;
		// Both fields share one zero array, so HRU 0 is the only HRU routed.
		s.hru_route_order = s.pptmix_nopack = new int[1];
		s.hru_type = new int[] {1};
		s.basin_area_inv = 1;
		s.hru_area = new double[] {1};
		s.hru_perv = s.hru_imperv = new double[] {0.5};
		s.smidx_coef = new double[] {0.01};
		s.smidx_exp = new double[] {0.5};
		s.carea_max = new double[] {0.8};
		s.imperv_stor_max = new double[] {0.3};
		s.net_rain = new double[] {0.2};
		// All these inputs share one array of zeros, so snow, evaporation and soil moisture play
		// no part in the first call.
		s.potet = s.hru_intcpevap = s.snow_evap = s.snowcov_area = s.snowmelt = s.net_snow = s.pkwater_equiv = new double[1];
		s.soil_moist_srunoff = s.snowinfil_max = s.potet;
		s.execute();
		// About 0.2 × 0.0112 = 0.00224 of the net rain runs off the pervious half and the rest
		// infiltrates, while the impervious half stores all 0.2, under its 0.3 limit.
		double run = 0.2 * 0.01 * Math.pow(10, 0.5 * 0.1);
		assertEquals(0.2 - run, s.infil[0], 1e-9);
		assertEquals(0.2, s.imperv_stor[0], 1e-9);
		assertEquals(run * 0.5, s.sroff[0], 1e-9);
		// wetter soil reaches carea_max; the impervious store holds 0.1 more and spills 0.1
		s.soil_moist_srunoff = new double[] {4};
		// This call starts from the 0.2 left in the impervious store by the first call; the
		// fraction 0.01 × 10^2.05 ≈ 1.12 is capped at 0.8, so 0.16 runs off and 0.04 infiltrates.
		s.execute();
		assertEquals(0.04, s.infil[0], 1e-9);
		assertEquals(0.3, s.imperv_stor[0], 1e-9);
		assertEquals(0.16 * 0.5 + 0.1 * 0.5, s.sroff[0], 1e-9);
	}
}
