/*
 * Moves station precipitation onto each active HRU and splits it into rain and snow by
 * temperature. A high at or below tmax_allsnow gives all snow. A low above it, or a high at or
 * above the month's tmax_allrain, gives all rain. Anything between is a mix. Storm steps scale the
 * amount and use strain_adj. All outputs are rebuilt on each call, and basin totals are weighted
 * by area.
 */
package prms2008;

import java.util.Calendar;

import oms3.annotations.*;

/** Precipitation split into rain and snow. */
public class Precip {

	@In public int ntemp, nrain, nhru, nstorm, precip_units, temp_units, active_hrus, route_on;
	@In public double tmax_allsnow, solrad_tmax, basin_area_inv;
	@In public double[] adjmix_rain, hru_area, tmax_allrain, storm_scale_factor, precip;
	@In public double[] tmaxc, tmaxf, tminc, tminf, tempc, tempf;
	@In public double[][] rain_adj, snow_adj, strain_adj;
	@In public int[] hru_psta, hru_route_order;
	@In public Calendar date;

	@Out public double[] hru_ppt, hru_rain, hru_snow, prmx;
	@Out public int[] newsnow, pptmix;
	@Out public double basin_rain, basin_snow, basin_obs_ppt, basin_ppt;

	public void execute() {
		int m = date.get(Calendar.MONTH);
		hru_ppt = new double[nhru];
		hru_rain = new double[nhru];
		hru_snow = new double[nhru];
		prmx = new double[nhru];
		newsnow = new int[nhru];
		pptmix = new int[nhru];
		basin_rain = basin_snow = basin_obs_ppt = basin_ppt = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			double a = hru_area[i] * basin_area_inv;
			int s = hru_psta[i] - 1;
			// With precip_units 1 the millimetres become inches.
			double p = precip_units == 1 ? precip[s] / 25.4 : precip[s];
			// The observed total is taken before storm scaling and before the rain and snow
			// adjustments.
			basin_obs_ppt += p * a;
			double tx = temp_units == 0 ? tmaxf[i] : tmaxc[i];
			double tn = temp_units == 0 ? tminf[i] : tminc[i];
			if (route_on == 1) {
				// On sub-daily steps the high equals the low, so any value above tmax_allsnow goes
				// to all rain, there is never a mix, and tx - tn is never 0 in the mixed branch.
				tx = tn = temp_units == 0 ? tempf[i] : tempc[i];
				if (s < nstorm) {
					// The scale factor is indexed by station, and only stations below nstorm have
					// one.
					p *= storm_scale_factor[s];
				}
			}
			if (p <= 0) {
				continue;
			}
			if (tx <= tmax_allsnow) {
				hru_snow[i] = p;
			} else if (tn > tmax_allsnow || tx >= tmax_allrain[m]) {
				hru_rain[i] = p;
			} else {
				// For example, tx 40, tn 30, tmax_allsnow 32 and adjmix 1 give 0.8 rain; the
				// result is clamped to 0..1.
				prmx[i] = Math.max(0, Math.min(1, (tx - tmax_allsnow) / (tx - tn) * adjmix_rain[m]));
				hru_rain[i] = prmx[i] * p;
				hru_snow[i] = p - hru_rain[i];
				pptmix[i] = hru_rain[i] > 0 && hru_snow[i] > 0 ? 1 : 0;
			}
			hru_rain[i] *= route_on == 1 ? strain_adj[i][m] : rain_adj[i][m];
			hru_snow[i] *= snow_adj[i][m];
			hru_ppt[i] = hru_rain[i] + hru_snow[i];
			newsnow[i] = hru_snow[i] > 0 ? 1 : 0;
			basin_rain += hru_rain[i] * a;
			basin_snow += hru_snow[i] * a;
			basin_ppt += hru_ppt[i] * a;
		}
	}
}
