/*
 * Derives the basin's area figures once per call from the HRU parameters. Each HRU whose hru_type
 * is not 0 goes into hru_route_order, and the other components loop over only that list. Only
 * type-1 HRUs get pervious, impervious, depression and reservoir areas. Type 2 adds to water_area
 * alone. Groundwater reservoirs that receive some land area go into gwr_route_order.
 */
package prms2008;

import oms3.annotations.*;

/** The basin's areas, active HRUs and reservoirs. */
public class Basin {

	@In public int nhru, ngw, nssr, dprst_flag;
	@In public double basin_area;
	@In public double[] hru_percent_imperv, hru_area, hru_percent_dprst;
	@In public int[] hru_ssres, hru_gwres, hru_type;

	@Out public double land_area, water_area, basin_area_inv, dem_dprst;
	@Out public int active_hrus, active_gwrs;
	@Out public int[] hru_route_order, gwr_route_order;
	@Out public double[] ssres_area, gwres_area, hru_dprst, dprst_open, dprst_clos;
	@Out public double[] hru_percent_impv, hru_imperv, hru_percent_perv, hru_perv;

	public void execute() {
		// A zero basin_area makes this infinite, and every area-weighted basin total built from it
		// downstream becomes infinite as well.
		basin_area_inv = 1 / basin_area;
		land_area = water_area = dem_dprst = 0;
		active_hrus = active_gwrs = 0;
		hru_route_order = new int[nhru];
		gwr_route_order = new int[ngw];
		ssres_area = new double[nssr];
		gwres_area = new double[ngw];
		hru_dprst = new double[nhru];
		dprst_clos = new double[nhru];
		hru_percent_impv = new double[nhru];
		hru_imperv = new double[nhru];
		hru_percent_perv = new double[nhru];
		hru_perv = new double[nhru];
		// Inactive HRUs are skipped in the order, e.g. hru_type {1,0,2} gives hru_route_order
		// {0,2,0} with active_hrus 2; entries past active_hrus stay 0 and must not be read.
		for (int i = 0; i < nhru; i++) {
			if (hru_type[i] != 0) {
				hru_route_order[active_hrus++] = i;
			}
			if (hru_type[i] == 2) {
				water_area += hru_area[i];
			}
			if (hru_type[i] != 1) {
				continue;
			}
			land_area += hru_area[i];
			hru_percent_impv[i] = hru_percent_imperv[i];
			hru_imperv[i] = hru_percent_impv[i] * hru_area[i];
			// With imperv 0.2 over 100 acres, hru_imperv is 20 and hru_perv is 80.
			hru_percent_perv[i] = 1 - hru_percent_impv[i];
			hru_perv[i] = hru_percent_perv[i] * hru_area[i];
			if (dprst_flag == 1) {
				// When dprst_flag is not 1, hru_dprst and so dprst_open stay all zero.
				hru_dprst[i] = hru_percent_dprst[i] * hru_area[i];
				dem_dprst += hru_dprst[i];
			}
			if (hru_ssres[i] > 0) {
				// Reservoir ids are 1-based, and 0 means the HRU feeds no reservoir.
				ssres_area[hru_ssres[i] - 1] += hru_area[i];
			}
			if (hru_gwres[i] > 0) {
				gwres_area[hru_gwres[i] - 1] += hru_area[i];
			}
		}
		// no parameter splits the depressions, so all count as open
		dprst_open = hru_dprst;
		// A reservoir that received no land area stays out of the order, so Gwflow never divides
		// by its zero area.
		for (int g = 0; g < ngw; g++) {
			if (gwres_area[g] > 0) {
				gwr_route_order[active_gwrs++] = g;
			}
		}
	}
}
