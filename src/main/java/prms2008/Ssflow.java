/*
 * Collects soil excess into subsurface reservoirs through hru_ssres. Each reservoir first loses
 * water to groundwater by a power law on storage over ssrmax_coef, then drains to flow by a linear
 * plus quadratic rule, both per day and scaled by the step length. Storage persists between calls,
 * starting from ssstor_init.
 */
package prms2008;

import oms3.annotations.*;

/** Subsurface reservoirs. */
public class Ssflow {

	@In public int nssr, nhru, active_hrus;
	@In public double basin_area, basin_area_inv, deltim;
	@In public double[] hru_area, ssstor_init, ssrcoef_lin, ssrcoef_sq, ssr2gw_rate, ssrmax_coef, ssr2gw_exp;
	@In public double[] ssres_area, hru_perv, soil_to_ssr;
	@In public int[] hru_ssres, hru_type, frozen, hru_route_order;

	@Out public double[] ssr_to_gw, ssres_flow, ssres_in, ssres_stor;
	@Out public double basin_ssr2gw, basin_ssvol, basin_ssstor, basin_ssflow, basin_ssin;

	public void execute() {
		if (ssres_stor == null) {
			ssres_stor = ssstor_init.clone();
		}
		ssr_to_gw = new double[nssr];
		ssres_flow = new double[nssr];
		ssres_in = new double[nssr];
		basin_ssr2gw = basin_ssvol = basin_ssstor = basin_ssflow = basin_ssin = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			// Only land HRUs that have a reservoir contribute.
			if (hru_type[i] == 1 && hru_ssres[i] > 0) {
				ssres_in[hru_ssres[i] - 1] += soil_to_ssr[i] * hru_perv[i];
			}
		}
		for (int r = 0; r < nssr; r++) {
			// Reservoirs with no area are skipped, which avoids dividing by zero; their outputs
			// stay 0 and their storage stays unchanged.
			if (ssres_area[r] == 0) {
				continue;
			}
			ssres_in[r] /= ssres_area[r];
			double stor = ssres_stor[r] + ssres_in[r];
			// For example, rate 0.1, storage 1, ssrmax_coef 2 and exponent 1 give 0.05 a day,
			// never more than the storage.
			ssr_to_gw[r] = Math.min(stor, ssr2gw_rate[r] * Math.pow(stor / ssrmax_coef[r], ssr2gw_exp[r]) * deltim / 24);
			stor -= ssr_to_gw[r];
			// For example, lin 0.1 and sq 0.01 at storage 2 give 0.24 a day.
			ssres_flow[r] = Math.min(stor, (ssrcoef_lin[r] * stor + ssrcoef_sq[r] * stor * stor) * deltim / 24);
			ssres_stor[r] = stor - ssres_flow[r];
			double a = ssres_area[r] * basin_area_inv;
			basin_ssin += ssres_in[r] * a;
			basin_ssr2gw += ssr_to_gw[r] * a;
			basin_ssflow += ssres_flow[r] * a;
			basin_ssstor += ssres_stor[r] * a;
			// This is a volume, storage times acres, not an area-weighted depth.
			basin_ssvol += ssres_stor[r] * ssres_area[r];
		}
	}
}
