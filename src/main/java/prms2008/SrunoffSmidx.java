/*
 * Computes surface runoff for each active HRU. A lake yields precipitation above potet. On land,
 * the input is snowmelt plus any rain that stayed out of a pack. A contributing fraction, which
 * grows exponentially with a soil-moisture index, runs off, along with snowmelt beyond
 * snowinfil_max, and the rest infiltrates. The same input fills impervious storage, which spills
 * and evaporates. imperv_stor persists between calls.
 */
package prms2008;

import oms3.annotations.*;

/** Surface runoff by soil moisture index. */
public class SrunoffSmidx {

	@In public int nhru, active_hrus, route_on;
	@In public double basin_area_inv;
	@In public double[] hru_area, imperv_stor_max, smidx_coef, smidx_exp, soil_moist_max, carea_max, snowinfil_max;
	@In public double[] hru_percent_imperv, soil_moist_srunoff, hru_imperv, hru_perv, hru_ppt, potet, hru_intcpevap;
	@In public double[] net_rain, net_snow, net_ppt, snow_evap, snowmelt, pkwater_equiv, snowcov_area;
	@In public int[] hru_type, hru_route_order, pptmix_nopack;

	@Out public double basin_sroff, basin_infil, basin_imperv_evap, basin_imperv_stor;
	@Out public double[] imperv_stor, infil, sroff, imperv_evap, hru_impervstor, hru_impervevap;

	public void execute() {
		if (imperv_stor == null) {
			imperv_stor = new double[nhru];
		}
		infil = new double[nhru];
		sroff = new double[nhru];
		imperv_evap = new double[nhru];
		hru_impervstor = new double[nhru];
		hru_impervevap = new double[nhru];
		basin_sroff = basin_infil = basin_imperv_evap = basin_imperv_stor = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			double a = hru_area[i] * basin_area_inv;
			if (hru_type[i] == 2) {
				sroff[i] = Math.max(0, hru_ppt[i] - potet[i]);
			} else {
				double input = snowmelt[i];
				// rain that did not join a pack
				if (pptmix_nopack[i] == 1 || (net_snow[i] == 0 && pkwater_equiv[i] == 0 && snowmelt[i] == 0)) {
					input += net_rain[i];
				}
				// For example, coef 0.001, exp 0.3 and an index of 5 give 0.001 * 10^1.5, about
				// 0.032, capped at carea_max.
				double ca = Math.min(carea_max[i], smidx_coef[i] * Math.pow(10, smidx_exp[i] * (soil_moist_srunoff[i] + input / 2)));
				// snowmelt that would infiltrate above snowinfil_max runs off too
				double run = ca * input + Math.max(0, snowmelt[i] * (1 - ca) - snowinfil_max[i]);
				// infil is a depth over the pervious area.
				infil[i] = input - run;
				// The impervious part receives the same input depth.
				double stor = imperv_stor[i] + input;
				double spill = Math.max(0, stor - imperv_stor_max[i]);
				stor -= spill;
				// Impervious evaporation is limited by storage and by the demand left after canopy
				// and snow, scaled by the bare fraction.
				imperv_evap[i] = Math.min(stor, potet[i] - hru_intcpevap[i] - snow_evap[i]) * (1 - snowcov_area[i]);
				imperv_stor[i] = stor - imperv_evap[i];
				double fimp = hru_imperv[i] / hru_area[i];
				hru_impervstor[i] = imperv_stor[i] * fimp;
				hru_impervevap[i] = imperv_evap[i] * fimp;
				// Each part is weighted by its share of the HRU, e.g. run 0.1 at 0.8 plus spill
				// 0.05 at 0.2 gives 0.09.
				sroff[i] = run * hru_perv[i] / hru_area[i] + spill * fimp;
				basin_infil += infil[i] * hru_perv[i] * basin_area_inv;
				basin_imperv_stor += hru_impervstor[i] * a;
				basin_imperv_evap += hru_impervevap[i] * a;
			}
			basin_sroff += sroff[i] * a;
		}
	}
}
