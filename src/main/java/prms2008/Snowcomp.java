/*
 * Keeps the snowpack on land HRUs. Net snow is added, and so is net rain when a pack exists or
 * snow falls. The melt season is decided, albedo is set, and the day's energy is found from
 * shortwave, longwave and, on warm wet days, a temperature term. Positive energy first pays off
 * the pack's cold deficit and then melts ice. Ground melt and sublimation, which is weighted by
 * depletion-curve cover, come off the ice, and free water above holding capacity leaves as
 * snowmelt. Pack, free water, deficit, albedo and season persist between calls.
 */
package prms2008;

import java.util.Calendar;

import oms3.annotations.*;

/** The snowpack. */
public class Snowcomp {

	@In public int nhru, melt_look, melt_force, ndepl, nradpl, nsol, glacier_flag, active_hrus, route_on;
	@In public double den_init, settle_const, emis_noppt, den_max, basin_area, potet_sublim;
	@In public double albset_rnm, albset_rna, albset_snm, albset_sna, tmax_allsnow, freeh2o_cap;
	@In public double basin_area_inv, deltim, basin_ppt, orad, basin_horad;
	@In public double[] rad_trncf, cecn_coef, hru_area, covden_sum, covden_win, snarea_thresh, tstorm_mo, groundmelt;
	@In public double[] tavgc, tmaxf, tminf, prmx, swrad, potet, hru_intcpevap, net_rain, net_snow, net_ppt;
	@In public int[] hru_deplcrv, cov_type, hru_type, hru_route_order, transp_on, newsnow_intcp, pptmix_intcp;
	@In public double[][] snarea_curve;
	@In public Calendar date;

	@Out public double[] gmelt_to_soil, albedo, tcal, snow_evap, snowmelt, pkwater_equiv, snowcov_area, pkwater_ante;
	@Out public int[] pptmix_nopack;
	@Out public double basin_snowmelt, basin_pweqv, basin_snowcov, basin_snowevap, basin_pk_precip;

	private double[] freeh2o, pk_def;
	private boolean[] melt_season;

	public void execute() {
		if (pkwater_equiv == null) {
			pkwater_equiv = new double[nhru];
			albedo = new double[nhru];
			freeh2o = new double[nhru];
			pk_def = new double[nhru];
			melt_season = new boolean[nhru];
		}
		int m = date.get(Calendar.MONTH);
		int doy = date.get(Calendar.DAY_OF_YEAR);
		// pkwater_ante keeps the pack as it was before this step's changes.
		pkwater_ante = pkwater_equiv.clone();
		gmelt_to_soil = new double[nhru];
		tcal = new double[nhru];
		snow_evap = new double[nhru];
		snowmelt = new double[nhru];
		snowcov_area = new double[nhru];
		pptmix_nopack = new int[nhru];
		basin_snowmelt = basin_pweqv = basin_snowcov = basin_snowevap = basin_pk_precip = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			if (hru_type[i] != 1) {
				continue;
			}
			double a = hru_area[i] * basin_area_inv;
			double pk = pkwater_equiv[i];
			double added = net_snow[i];
			// When a mix falls on bare ground, only the snow starts a pack; pptmix_nopack flags
			// that the rain stayed out.
			if (pk == 0 && pptmix_intcp[i] == 1) {
				pptmix_nopack[i] = 1;
			} else if (pk > 0 || net_snow[i] > 0) {
				// Rain on a pack, or arriving with snow, joins the pack as liquid water.
				added += net_rain[i];
				freeh2o[i] += net_rain[i];
			}
			pk += added;
			basin_pk_precip += added * a;

			// Between melt_look and melt_force the season turns on with the first warm day and
			// then keeps its last value.
			if (doy < melt_look) {
				melt_season[i] = false;
			} else if (doy >= melt_force || tavgc[i] > 0) {
				melt_season[i] = true;
			}
			boolean season = melt_season[i];
			// Enough new snow, in a mix that is not too rainy, resets albedo to 0.8. Otherwise a
			// pack's albedo falls by 0.04 a step in the melt season or 0.02 outside it, down to
			// 0.4, e.g. 0.8 reaches 0.4 after ten melt-season steps.
			if (net_snow[i] > 0 && net_snow[i] >= (season ? albset_snm : albset_sna)
					&& !(pptmix_intcp[i] == 1 && prmx[i] > (season ? albset_rnm : albset_rna))) {
				albedo[i] = 0.8;
			} else if (pk > 0) {
				albedo[i] = Math.max(0.4, albedo[i] - (season ? 0.04 : 0.02));
			}

			if (pk > 0) {
				boolean ppt = basin_ppt > 0;
				// Temperatures are in kelvin, and the snow surface is never warmer than 0 C.
				double ta = tavgc[i] + 273.16;
				double ts = Math.min(tavgc[i], 0) + 273.16;
				// Without a storm day, emissivity rises with cloudiness, 1 - orad/basin_horad,
				// e.g. 0.76 and a ratio of 0.6 give 0.856.
				double emis = ppt && tstorm_mo[m] == 0 ? 1 : emis_noppt + (1 - emis_noppt) * (1 - orad / basin_horad);
				double cal = swrad[i] * rad_trncf[i] * (1 - albedo[i]) + 11.71e-8 * (emis * Math.pow(ta, 4) - Math.pow(ts, 4));
				if (tavgc[i] > 0 && ppt) {
					cal += cecn_coef[m] * tavgc[i];
				}
				tcal[i] = cal;
				// The solid part of the pack is what melt, ground melt and sublimation draw from.
				double ice = pk - freeh2o[i];
				if (cal > 0) {
					// warm the pack to 0 C first, then melt at 203.2 langleys an inch
					double warm = Math.min(cal, pk_def[i]);
					// For example, energy 300 with a deficit of 50 leaves 250, which melts about
					// 1.23 inches if that much ice exists.
					pk_def[i] -= warm;
					double melt = Math.min(ice, (cal - warm) / 203.2);
					ice -= melt;
					freeh2o[i] += melt;
				} else {
					// Negative energy deepens the cold deficit, which later warm steps must pay
					// off before any melt.
					pk_def[i] -= cal;
				}
				gmelt_to_soil[i] = Math.min(ice, groundmelt[i]);
				ice -= gmelt_to_soil[i];
				// the depletion curve at the pack's fraction of snarea_thresh
				double[] curve = snarea_curve[hru_deplcrv[i] - 1];
				// The ratio is scaled to 0..10 and read on an 11-point curve, e.g. 0.45 gives x
				// 4.5, halfway between curve[4] and curve[5].
				double x = Math.min(1, (ice + freeh2o[i]) / snarea_thresh[i]) * 10;
				int j = (int) x;
				snowcov_area[i] = j == 10 ? curve[10] : curve[j] + (x - j) * (curve[j + 1] - curve[j]);
				// Sublimation demand is what canopy evaporation left, limited by the ice and
				// weighted by snow cover.
				snow_evap[i] = Math.min(ice, Math.max(0, potet[i] * potet_sublim - hru_intcpevap[i])) * snowcov_area[i];
				ice -= snow_evap[i];
				// The pack holds free water up to freeh2o_cap times its ice; anything more drains
				// as snowmelt.
				snowmelt[i] = Math.max(0, freeh2o[i] - freeh2o_cap * ice);
				freeh2o[i] -= snowmelt[i];
				pk = ice + freeh2o[i];
			}
			if (pk <= 0) {
				// An empty pack clears all of its carried state, so the next snowfall starts
				// fresh.
				pk = freeh2o[i] = pk_def[i] = albedo[i] = snowcov_area[i] = 0;
			}
			pkwater_equiv[i] = pk;
			basin_snowmelt += snowmelt[i] * a;
			basin_pweqv += pk * a;
			basin_snowcov += snowcov_area[i] * a;
			basin_snowevap += snow_evap[i] * a;
		}
	}
}
