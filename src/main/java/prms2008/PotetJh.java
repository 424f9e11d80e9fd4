/*
 * Computes Jensen-Haise potential ET for each active HRU, once a day on newday steps, and keeps it
 * in potet_jh. Every step scales that daily value to its own length. The same pass tracks the
 * start of transpiration. Inside the month window it sums daily highs above freezing until they
 * reach transp_tmax, and outside the window it switches transpiration off and clears the sum. All
 * per-HRU state persists between calls.
 */
package prms2008;

import java.util.Calendar;

import oms3.annotations.*;

/** Jensen-Haise potential ET and transpiration. */
public class PotetJh {

	@In public int nhru, nsol, temp_units, active_hrus, route_on, newday;
	@In public double basin_area_inv, deltim;
	@In public double[] hru_area, jh_coef, jh_coef_hru, transp_tmax, tavgc, tavgf, tmaxc, tmaxf, swrad;
	@In public int[] transp_beg, transp_end, hru_route_order;
	@In public Calendar date;

	@Out public int basin_transp_on;
	@Out public int[] transp_on;
	@Out public double[] potet;
	@Out public double basin_potet, basin_potet_jh;

	private double[] potet_jh, tmax_sum;

	public void execute() {
		if (transp_on == null) {
			transp_on = new int[nhru];
			potet_jh = new double[nhru];
			tmax_sum = new double[nhru];
		}
		// This month counts from 1, to match transp_beg and transp_end.
		int month = date.get(Calendar.MONTH) + 1;
		potet = new double[nhru];
		basin_potet = 0;
		// The daily totals reset only on a new day, so sub-daily steps later in the day still see
		// them.
		if (newday == 1) {
			basin_potet_jh = 0;
			basin_transp_on = 0;
		}
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			double a = hru_area[i] * basin_area_inv;
			// the daily potential ET and the transpiration period change once a day
			if (newday == 1) {
				double tavg = temp_units == 0 ? tavgf[i] : tavgc[i];
				// For example, jh_coef 0.014, tavg 60, jh_coef_hru 20, swrad 400 and tavgc 15.6
				// give 224 / 1494.7, about 0.15 a day. Negative results count as 0.
				potet_jh[i] = Math.max(0, jh_coef[month - 1] * (tavg - jh_coef_hru[i]) * swrad[i]
						/ ((597.3 - 0.5653 * tavgc[i]) * 2.54));
				basin_potet_jh += potet_jh[i] * a;
				// The window runs from transp_beg up to but not including transp_end.
				if (month < transp_beg[i] || month >= transp_end[i]) {
					transp_on[i] = 0;
					tmax_sum[i] = 0;
				} else if (transp_on[i] == 0) {
					double tmx = temp_units == 0 ? tmaxf[i] : tmaxc[i];
					// Only highs above freezing count: 32 in Fahrenheit, 0 in Celsius.
					if (tmx > (temp_units == 0 ? 32 : 0)) {
						tmax_sum[i] += tmx;
					}
					transp_on[i] = tmax_sum[i] >= transp_tmax[i] ? 1 : 0;
				}
				basin_transp_on = Math.max(basin_transp_on, transp_on[i]);
			}
			// For example, 0.15 a day becomes 0.0375 over a 6-hour step.
			potet[i] = potet_jh[i] * deltim / 24;
			basin_potet += potet[i] * a;
		}
	}
}
