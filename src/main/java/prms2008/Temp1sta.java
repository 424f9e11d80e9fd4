/*
 * Lapses the station's daily high and low to each active HRU, subtracting per-HRU adjustments and
 * monthly lapse rates per thousand units of elevation. It produces both Fahrenheit and Celsius
 * whatever temp_units is, along with area-weighted basin means in Fahrenheit and the basin
 * station's values for the radiation estimate.
 */
package prms2008;

import java.util.Calendar;

import oms3.annotations.*;

/** Temperatures lapsed from one station. */
public class Temp1sta {

	@In public int nhru, ntemp, basin_tsta, temp_units, active_hrus, route_on;
	@In public double basin_area_inv;
	@In public double[] hru_area, hru_elev, tmax_adj, tmin_adj, tmax_lapse, tmin_lapse, tsta_elev, tmin, tmax;
	@In public int[] hru_tsta, hru_route_order;
	@In public Calendar date;

	@Out public double basin_temp, basin_tmax, basin_tmin, solrad_tmax, solrad_tmin;
	@Out public double[] tavgc, tavgf, tmaxc, tmaxf, tminc, tminf, tempc, tempf;

	public void execute() {
		int m = date.get(Calendar.MONTH);
		tavgc = new double[nhru];
		tavgf = new double[nhru];
		tmaxc = new double[nhru];
		tmaxf = new double[nhru];
		tminc = new double[nhru];
		tminf = new double[nhru];
		basin_tmax = basin_tmin = 0;
		for (int k = 0; k < active_hrus; k++) {
			int i = hru_route_order[k];
			double a = hru_area[i] * basin_area_inv;
			int s = hru_tsta[i] - 1;
			// For example, a station at 5000 and an HRU at 6000 with a lapse rate of 3.5 lower the
			// high by 3.5.
			double elev = (hru_elev[i] - tsta_elev[s]) / 1000;
			double tx = tmax[s] - tmax_adj[i] - tmax_lapse[m] * elev;
			double tn = tmin[s] - tmin_adj[i] - tmin_lapse[m] * elev;
			tmaxf[i] = fahrenheit(tx);
			tminf[i] = fahrenheit(tn);
			tmaxc[i] = (tmaxf[i] - 32) / 1.8;
			tminc[i] = (tminf[i] - 32) / 1.8;
			tavgf[i] = (tmaxf[i] + tminf[i]) / 2;
			tavgc[i] = (tmaxc[i] + tminc[i]) / 2;
			basin_tmax += tmaxf[i] * a;
			basin_tmin += tminf[i] * a;
		}
		// the step's temperature is the day's mean
		tempf = tavgf;
		tempc = tavgc;
		// The basin sums are in Fahrenheit, so basin_temp is too.
		basin_temp = (basin_tmax + basin_tmin) / 2;
		// basin_tsta is 1-based.
		solrad_tmax = fahrenheit(tmax[basin_tsta - 1]);
		solrad_tmin = fahrenheit(tmin[basin_tsta - 1]);
	}

	private double fahrenheit(double t) {
		// temp_units 0 means the inputs are already in Fahrenheit; any other value converts from
		// Celsius.
		return temp_units == 0 ? t : t * 1.8 + 32;
	}
}
