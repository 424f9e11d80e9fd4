/*
 * Works out the day's shortwave radiation, and only on steps flagged newday; every other step
 * keeps the previous swrad and orad. The basin value orad is the station's observation when one is
 * positive. Otherwise it is a degree-day fraction of the clear-sky horizontal value, cut back on
 * wet days. Each active HRU then scales its own station value, or orad, by its plane's clear-sky
 * ratio.
 */
package prms2008;

import java.util.Calendar;

import oms3.annotations.*;

/** Daily shortwave radiation by degree-day. */
public class Ddsolrad {

	@In public int nhru, nradpl, nsol, basin_solsta, active_hrus, newday, hemisphere;
	@In public double radadj_intcp, radadj_slope, radj_sppt, radj_wppt, radmax, rad_conv;
	@In public double basin_area_inv, basin_obs_ppt, solrad_tmax;
	@In public double[] dday_intcp, dday_slope, ppt_rad_adj, tmax_allrain, tmax_index, hru_area, solrad, radpl_cossl;
	@In public int[] hru_radpl, hru_solsta, hru_route_order;
	@In public double[][] radpl_soltab;
	@In public Calendar date;

	@Out public double[] swrad;
	@Out public double basin_potsw, orad, basin_horad;

	public void execute() {
		if (newday != 1) {
			return;
		}
		int m = date.get(Calendar.MONTH);
		// DAY_OF_YEAR counts from 1, while the table rows count from 0.
		int d = date.get(Calendar.DAY_OF_YEAR) - 1;
		basin_horad = radpl_soltab[d][0];
		if (basin_solsta > 0 && solrad[basin_solsta - 1] > 0) {
			orad = solrad[basin_solsta - 1] * rad_conv;
		} else {
			// For example, dday 16 gives frac = 0.2 + 0.032 * 15 = 0.68, unless radmax is lower.
			double dday = dday_slope[m] * solrad_tmax + dday_intcp[m] + 1;
			double frac = Math.min(radmax, 0.2 + 0.032 * (dday - 1));
			// Only days with basin precipitation above the month's threshold lower the fraction.
			if (basin_obs_ppt > ppt_rad_adj[m]) {
				if (solrad_tmax >= tmax_allrain[m]) {
					frac *= Math.min(1, radadj_intcp + radadj_slope * (solrad_tmax - tmax_index[m]));
				} else {
					// summer is April to September in the north
					frac *= (m >= 3 && m <= 8) == (hemisphere == 0) ? radj_sppt : radj_wppt;
				}
			}
			orad = frac * basin_horad;
		}
		swrad = new double[nhru];
		basin_potsw = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			int p = hru_radpl[i] - 1;
			double rad = hru_solsta[i] > 0 ? solrad[hru_solsta[i] - 1] * rad_conv : orad;
			// The value moves from the horizontal onto the plane, e.g. rad 400, plane 600,
			// basin_horad 500 and cossl 1 give 480. A zero basin_horad makes this infinite.
			swrad[i] = rad * radpl_soltab[d][p] / basin_horad / radpl_cossl[p];
			basin_potsw += swrad[i] * hru_area[i] * basin_area_inv;
		}
	}
}
