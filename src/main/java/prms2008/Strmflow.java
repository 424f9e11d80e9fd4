/*
 * Adds the basin's surface, subsurface and groundwater depths into streamflow and converts each of
 * them to cubic feet per second. It keeps no state.
 */
package prms2008;

import oms3.annotations.*;

/** Streamflow. */
public class Strmflow {

	@In public int nhru, ngw, nssr, active_hrus, route_on;
	@In public double basin_area, dt_sroff, basin_area_inv, deltim, basin_sroff, basin_ssflow, basin_gwflow;
	@In public double[] hru_area;
	@In public int[] hru_route_order;

	@Out public double basin_stflow, basin_cms, basin_sroff_cfs, basin_ssflow_cfs, basin_gwflow_cfs, basin_cfs;

	public void execute() {
		// inches over the basin to cubic feet, over the step in seconds
		double cfs = basin_area * 43560 / 12 / (deltim * 3600);
		basin_stflow = basin_sroff + basin_ssflow + basin_gwflow;
		// On storm steps, surface runoff is spread over dt_sroff minutes instead of the whole
		// step.
		basin_sroff_cfs = basin_sroff * (route_on == 1 ? basin_area * 43560 / 12 / (dt_sroff * 60) : cfs);
		// For example, 1000 acres over 24 hours gives about 42.0 cfs an inch, so 0.1 inch is about
		// 4.2 cfs.
		basin_ssflow_cfs = basin_ssflow * cfs;
		basin_gwflow_cfs = basin_gwflow * cfs;
		basin_cfs = basin_sroff_cfs + basin_ssflow_cfs + basin_gwflow_cfs;
		// This factor turns cubic feet per second into cubic metres per second.
		basin_cms = basin_cfs * 0.0283168;
	}
}
