/*
 * Builds, on the first call only, tables of day length and clear-sky daily radiation for each
 * radiation plane over ndays days; later calls return at once because the table already exists.
 * Each sloped plane is treated as level ground at an equivalent latitude. The mean latitude
 * decides the hemisphere that Ddsolrad uses for seasons.
 */
package prms2008;

import oms3.annotations.*;

/** Clear-sky radiation tables. */
public class Soltab {

	@In public int ndays, nradpl;
	@In public double[] radpl_lat, radpl_aspect, radpl_slope;

	@Out public double basin_lat;
	@Out public int hemisphere;
	@Out public double[] radpl_cossl;
	@Out public double[][] sunhrs_soltab, radpl_soltab;

	public void execute() {
		if (radpl_soltab != null) {
			return;
		}
		radpl_cossl = new double[nradpl];
		sunhrs_soltab = new double[ndays][nradpl];
		radpl_soltab = new double[ndays][nradpl];
		basin_lat = 0;
		for (int p = 0; p < nradpl; p++) {
			basin_lat += radpl_lat[p] / nradpl;
			double lat = Math.toRadians(radpl_lat[p]);
			double slope = Math.toRadians(radpl_slope[p]);
			radpl_cossl[p] = Math.cos(slope);
			// a slope receives what a horizontal surface at its equivalent latitude does
			double eqlat = Math.asin(Math.cos(slope) * Math.sin(lat)
					+ Math.sin(slope) * Math.cos(lat) * Math.cos(Math.toRadians(radpl_aspect[p])));
			for (int d = 0; d < ndays; d++) {
				// The table row d stands for day d + 1 of the year.
				double decl = Math.toRadians(23.45) * Math.sin(2 * Math.PI * (284 + d + 1) / 365);
				double ecc = 1 + 0.033 * Math.cos(2 * Math.PI * (d + 1) / 365);
				// The clamp covers polar day and night, where acos gives π or 0.
				double sunset = Math.acos(Math.max(-1, Math.min(1, -Math.tan(eqlat) * Math.tan(decl))));
				// A sunset hour angle of π gives 24 hours of sun.
				sunhrs_soltab[d][p] = 24 * sunset / Math.PI;
				radpl_soltab[d][p] = 24 * 60 / Math.PI * 2.0 * ecc * (sunset * Math.sin(eqlat) * Math.sin(decl)
						+ Math.cos(eqlat) * Math.cos(decl) * Math.sin(sunset));
			}
		}
		// A southern mean latitude sets hemisphere to 1.
		hemisphere = basin_lat < 0 ? 1 : 0;
	}
}
