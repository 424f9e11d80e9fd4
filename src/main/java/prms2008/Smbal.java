/*
 * Keeps the soil water balance for each active HRU. A lake simply loses the smaller of potet and
 * its precipitation. On land, infiltration plus ground melt is added to the pervious soil. What is
 * above capacity goes first to depression evaporation when dprst_flag is 1, then to groundwater up
 * to a daily cap, and the rest to subsurface flow. ET comes out of what remains. soil_moist and
 * soil_rechr persist between calls, starting from their init values.
 */
package prms2008;

import java.util.Calendar;

import oms3.annotations.*;

/** Soil moisture and actual ET. */
public class Smbal {

	@In public int nhru, dprst_flag, active_hrus, route_on;
	@In public double basin_area, basin_area_inv, deltim;
	@In public double[] hru_area, soil_rechr_init, soil_moist_init, soil_moist_max, soil_rechr_max, soil2gw_max;
	@In public double[] hru_percent_perv, hru_perv, hru_ppt, potet, hru_intcpevap, gmelt_to_soil, snow_evap;
	@In public double[] snowcov_area, infil, hru_impervevap;
	@In public int[] soil_type, cov_type, hru_type, frozen, hru_route_order, transp_on;
	@In public Calendar date;

	@Out public double basin_actet, basin_soil_rechr, basin_perv_et, basin_soil_to_gw, basin_lakeevap;
	@Out public double basin_soil_moist, basin_gmelt2soil;
	@Out public double[] soil_rechr, soil_moist, soil_to_gw, soil_to_ssr, perv_actet, hru_actet, dprst_evap_hru;

	public void execute() {
		if (soil_moist == null) {
			soil_moist = soil_moist_init.clone();
			soil_rechr = soil_rechr_init.clone();
		}
		soil_to_gw = new double[nhru];
		soil_to_ssr = new double[nhru];
		perv_actet = new double[nhru];
		hru_actet = new double[nhru];
		dprst_evap_hru = new double[nhru];
		basin_actet = basin_soil_rechr = basin_perv_et = basin_soil_to_gw = basin_lakeevap = 0;
		basin_soil_moist = basin_gmelt2soil = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			double a = hru_area[i] * basin_area_inv;
			if (hru_type[i] == 2) {
				hru_actet[i] = Math.min(potet[i], hru_ppt[i]);
				basin_lakeevap += hru_actet[i] * a;
				basin_actet += hru_actet[i] * a;
				continue;
			}
			double pf = hru_percent_perv[i];
			double ap = hru_perv[i] * basin_area_inv;
			// Ground melt is a depth over the whole HRU, so dividing by the pervious fraction
			// spreads it over the pervious part, e.g. 0.1 at 0.5 gives 0.2. A zero fraction makes
			// this infinite.
			double in = infil[i] + gmelt_to_soil[i] / pf;
			// The recharge zone is capped at its own maximum and is part of soil_moist, which has
			// its own cap below.
			soil_rechr[i] = Math.min(soil_rechr_max[i], soil_rechr[i] + in);
			soil_moist[i] += in;
			double excess = Math.max(0, soil_moist[i] - soil_moist_max[i]);
			soil_moist[i] -= excess;
			// This is the demand left after canopy, snow and impervious losses, scaled by the bare
			// fraction, e.g. (0.2 - 0.05 - 0 - 0.01) * 0.5 = 0.07.
			double demand = (potet[i] - hru_intcpevap[i] - snow_evap[i] - hru_impervevap[i]) * (1 - snowcov_area[i]);
			if (dprst_flag == 1) {
				// Depressions evaporate only from this step's excess.
				dprst_evap_hru[i] = Math.min(excess, demand);
				excess -= dprst_evap_hru[i];
				demand -= dprst_evap_hru[i];
			}
			// Frozen soil sends nothing to groundwater, so all of the excess goes to subsurface
			// flow.
			soil_to_gw[i] = frozen[i] == 1 ? 0 : Math.min(excess, soil2gw_max[i] * deltim / 24);
			soil_to_ssr[i] = excess - soil_to_gw[i];
			// sand dries fastest, clay slowest
			double et = Math.min(demand,
					demand * soil_moist[i] / soil_moist_max[i] * (soil_type[i] == 1 ? 2 : soil_type[i] == 2 ? 1.5 : 1));
			// Transpiring HRUs with cover draw on the whole soil column; the rest draw only on the
			// recharge zone. Demand 0.1 with moisture 3 of 6 gives 0.1 for soil type 1, 0.075 for
			// type 2 and 0.05 for any other.
			perv_actet[i] = Math.min(et, transp_on[i] == 1 && cov_type[i] > 0 ? soil_moist[i] : soil_rechr[i]);
			soil_moist[i] -= perv_actet[i];
			soil_rechr[i] = Math.max(0, soil_rechr[i] - perv_actet[i]);
			// The pervious terms are scaled by the pervious fraction, and the others are already
			// depths over the HRU.
			hru_actet[i] = (perv_actet[i] + dprst_evap_hru[i]) * pf + hru_impervevap[i] + hru_intcpevap[i] + snow_evap[i];
			basin_actet += hru_actet[i] * a;
			// These totals are weighted by pervious area, not by HRU area.
			basin_soil_rechr += soil_rechr[i] * ap;
			basin_soil_moist += soil_moist[i] * ap;
			basin_perv_et += perv_actet[i] * ap;
			basin_soil_to_gw += soil_to_gw[i] * ap;
			basin_gmelt2soil += gmelt_to_soil[i] * a;
		}
	}
}
