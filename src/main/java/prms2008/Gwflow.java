/*
 * Routes recharge into groundwater reservoirs and drains each of them. The soil's soil_to_gw
 * reaches a reservoir through the HRU's hru_gwres, and the subsurface reservoirs' ssr_to_gw
 * reaches it through ssr_gwres. Each term is weighted by its source area and then divided by the
 * reservoir's area. Storage carries over between calls. Outflow and sink are linear in storage,
 * and basin totals are weighted by reservoir area.
 */
package prms2008;

import oms3.annotations.*;

/** Groundwater reservoirs. */
public class Gwflow {

	@In public int nhru, ngw, nssr, active_hrus, active_gwrs;
	@In public double basin_area, basin_area_inv, deltim;
	@In public double[] hru_area, gwstor_init, gwflow_coef, gwsink_coef, ssres_area, gwres_area, hru_perv;
	@In public double[] soil_to_gw, ssr_to_gw;
	@In public int[] hru_gwres, ssr_gwres, hru_route_order, gwr_route_order;

	@Out public double basin_gwflow, basin_gwstor, basin_gwsink, basin_gwin;
	@Out public double[] gwres_stor, gw_in_soil, gw_in_ssr, gwres_in, gwres_flow, gwres_sink;

	public void execute() {
		if (gwres_stor == null) {
			// Storage starts from gwstor_init only on the first call; later calls go on from where
			// the last one left gwres_stor.
			gwres_stor = gwstor_init.clone();
		}
		gw_in_soil = new double[ngw];
		gw_in_ssr = new double[ngw];
		gwres_in = new double[ngw];
		gwres_flow = new double[ngw];
		gwres_sink = new double[ngw];
		basin_gwflow = basin_gwstor = basin_gwsink = basin_gwin = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			if (hru_gwres[i] > 0) {
				// The inflow is kept as depth times pervious area until it has been summed for the
				// reservoir.
				gw_in_soil[hru_gwres[i] - 1] += soil_to_gw[i] * hru_perv[i];
			}
		}
		for (int r = 0; r < nssr; r++) {
			if (ssr_gwres[r] > 0) {
				gw_in_ssr[ssr_gwres[r] - 1] += ssr_to_gw[r] * ssres_area[r];
			}
		}
		for (int k = 0; k < active_gwrs; k++) {
			int g = gwr_route_order[k];
			// Only routed reservoirs, which have positive area, are divided, so the volume turns
			// back into a depth over the reservoir.
			gw_in_soil[g] /= gwres_area[g];
			gw_in_ssr[g] /= gwres_area[g];
			gwres_in[g] = gw_in_soil[g] + gw_in_ssr[g];
			double stor = gwres_stor[g] + gwres_in[g];
			// The coefficients are per day and are scaled by the step length, e.g. 0.1 * 2 inches
			// gives 0.2 over 24 h, or 0.05 over 6 h.
			gwres_flow[g] = gwflow_coef[g] * stor * deltim / 24;
			gwres_sink[g] = gwsink_coef[g] * stor * deltim / 24;
			gwres_stor[g] = stor - gwres_flow[g] - gwres_sink[g];
			double a = gwres_area[g] * basin_area_inv;
			basin_gwin += gwres_in[g] * a;
			basin_gwflow += gwres_flow[g] * a;
			basin_gwsink += gwres_sink[g] * a;
			basin_gwstor += gwres_stor[g] * a;
		}
	}
}
