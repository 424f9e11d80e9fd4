/*
 * Runs canopy interception for each active HRU. Precipitation on the covered fraction is added to
 * the stored canopy water, and whatever exceeds capacity times cover drips through. The uncovered
 * share plus the drip becomes net precipitation, split into snow and rain by the gross shares.
 * Evaporation or sublimation then takes from what is left on the canopy. hru_intcpstor and
 * intcp_form persist between calls, and last_intcp_stor holds the storage as it was at the start
 * of the step.
 */
package prms2008;

import java.util.Calendar;

import oms3.annotations.*;

/** Canopy interception. */
public class Intcp {

	@In public int nhru, nevap, active_hrus, route_on;
	@In public double potet_sublim, basin_area_inv, deltim, basin_ppt;
	@In public double[] epan_coef, hru_area, snow_intcp, srain_intcp, wrain_intcp, covden_sum, covden_win;
	@In public double[] pkwater_equiv_intcp, pan_evap, tavgc, tmaxf, swrad, hru_ppt, hru_rain, hru_snow, potet;
	@In public int[] cov_type, hru_type, hru_route_order, newsnow, pptmix, transp_on;
	@In public Calendar date;

	@Out public int[] newsnow_intcp, pptmix_intcp, intcp_form, intcp_on, intcp_transp_on;
	@Out public double[] hru_intcpevap, hru_intcpstor, last_intcp_stor, net_rain, net_snow, net_ppt, intcp_stor, intcp_evap;
	@Out public double basin_net_ppt, basin_intcp_stor, basin_intcp_evap;

	public void execute() {
		if (hru_intcpstor == null) {
			hru_intcpstor = new double[nhru];
			intcp_form = new int[nhru];
		}
		int m = date.get(Calendar.MONTH);
		// The snapshot has to be taken before the loop changes hru_intcpstor.
		last_intcp_stor = hru_intcpstor.clone();
		newsnow_intcp = new int[nhru];
		pptmix_intcp = new int[nhru];
		intcp_on = new int[nhru];
		hru_intcpevap = new double[nhru];
		net_rain = new double[nhru];
		net_snow = new double[nhru];
		net_ppt = new double[nhru];
		intcp_stor = new double[nhru];
		intcp_evap = new double[nhru];
		basin_net_ppt = basin_intcp_stor = basin_intcp_evap = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			double a = hru_area[i] * basin_area_inv;
			// lakes have no cover and pass everything
			double cov = hru_type[i] != 1 ? 0 : transp_on[i] == 1 ? covden_sum[i] : covden_win[i];
			// On a dry step intcp_form keeps the last form, so the canopy capacity follows
			// whatever fell most recently.
			if (hru_snow[i] > 0) {
				intcp_form[i] = 1;
			} else if (hru_rain[i] > 0) {
				intcp_form[i] = 0;
			}
			// snow needs shrubs or trees, rain any cover
			double cap = intcp_form[i] == 1 ? (cov_type[i] >= 2 ? snow_intcp[i] : 0)
					: cov_type[i] >= 1 ? (transp_on[i] == 1 ? srain_intcp[i] : wrain_intcp[i]) : 0;
			// the canopy water is a depth over the HRU; what exceeds the capacity over the cover drips
			double stor = hru_intcpstor[i] + hru_ppt[i] * cov;
			// For example, cov 0.5, stored 0.02, ppt 0.2 and cap 0.05 give stor 0.12 and drip
			// 0.095; 0.025 stays on the canopy and net_ppt is 0.195.
			double drip = Math.max(0, stor - cap * cov);
			stor -= drip;
			net_ppt[i] = hru_ppt[i] * (1 - cov) + drip;
			// On a dry step the drip is all snow or all rain, depending on intcp_form.
			net_snow[i] = net_ppt[i] * (hru_ppt[i] > 0 ? hru_snow[i] / hru_ppt[i] : intcp_form[i]);
			net_rain[i] = net_ppt[i] - net_snow[i];
			double demand = potet[i];
			// When pan data exist, the first pan's reading times the month's coefficient replaces
			// potet.
			if (nevap > 0 && pan_evap.length > 0) {
				demand = pan_evap[0] * epan_coef[m];
			}
			// Snow on the canopy, or an intercepted pack, only sublimates, so the demand shrinks
			// by potet_sublim.
			if (intcp_form[i] == 1 || pkwater_equiv_intcp[i] > 0) {
				demand *= potet_sublim;
			}
			hru_intcpevap[i] = Math.min(stor, demand);
			hru_intcpstor[i] = stor - hru_intcpevap[i];
			// These values are per covered area, and they stay 0 where there is no cover.
			intcp_stor[i] = cov > 0 ? hru_intcpstor[i] / cov : 0;
			intcp_evap[i] = cov > 0 ? hru_intcpevap[i] / cov : 0;
			intcp_on[i] = hru_intcpstor[i] > 0 ? 1 : 0;
			newsnow_intcp[i] = net_snow[i] > 0 ? 1 : 0;
			pptmix_intcp[i] = net_snow[i] > 0 && net_rain[i] > 0 ? 1 : 0;
			basin_net_ppt += net_ppt[i] * a;
			basin_intcp_stor += hru_intcpstor[i] * a;
			basin_intcp_evap += hru_intcpevap[i] * a;
		}
		// This is the same array as transp_on, not a copy.
		intcp_transp_on = transp_on;
	}
}
