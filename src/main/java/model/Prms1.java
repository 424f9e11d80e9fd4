/*
 * Assembles fourteen prms2008 components into an oms3 Iteration whose loop is governed by the
 * moreData value of obs. The constructor passes each parameter field of this class to the
 * components that take it, and marks pkwater_equiv and soil_moist as outputs read from snowcomp
 * and smbal. It also links each component output to the inputs of other components. Values flow
 * along a chain: soltab, basin and obs supply shared values, and temp1sta, precip, ddsolrad and
 * potetjh feed intcp and snowcomp. Those two feed srunoffsmidx and smbal, smbal feeds ssflow and
 * gwflow, and strmflow collects the basin flows of srunoffsmidx, ssflow and gwflow. After each
 * pass, postExec points two input fields at the output arrays so they serve as inputs again.
 */
package model;

import java.io.File;

import oms3.annotations.In;
import oms3.annotations.Out;
import oms3.annotations.Role;
import oms3.control.Iteration;

import prms2008.Basin;
import prms2008.Ddsolrad;
import prms2008.Gwflow;
import prms2008.Intcp;
import prms2008.Obs;
import prms2008.PotetJh;
import prms2008.Precip;
import prms2008.Smbal;
import prms2008.Snowcomp;
import prms2008.Soltab;
import prms2008.SrunoffSmidx;
import prms2008.Ssflow;
import prms2008.Strmflow;
import prms2008.Temp1sta;

/**
 * PRMS 2008 Version.
 *
 */
public class Prms1 extends Iteration {

	
	/**
	 * ndays is mapped only to soltab, and so are radpl_lat, radpl_aspect and radpl_slope below;
	 * nradpl also reaches ddsolrad and snowcomp.
	 */
	@Role("Parameter ")
	@In public int ndays;
	@Role("Parameter ")
	@In public int nradpl;
	@Role("Parameter ")
	@In public double[] radpl_lat;
	@Role("Parameter ")
	@In public double[] radpl_aspect;
	@Role("Parameter ")
	@In public double[] radpl_slope;
	/**
	 * nhru is mapped to every component except soltab and obs, so one value sizes the per-unit
	 * work of twelve components and they must agree on it.
	 */
	@Role("Parameter ")
	@In public int nhru;
	@Role("Parameter ")
	@In public int ngw;
	@Role("Parameter ")
	@In public int nssr;
	@Role("Parameter ")
	@In public double[] hru_percent_imperv;
	/**
	 * hru_area goes to the same twelve components as nhru; its length is expected to match nhru in
	 * each of them.
	 */
	@Role("Parameter ")
	@In public double[] hru_area;
	/**
	 * basin_area is mapped to basin, snowcomp, smbal, ssflow, gwflow and strmflow, while basin
	 * also publishes basin_area_inv to the other components.
	 */
	@Role("Parameter ")
	@In public double basin_area;
	@Role("Parameter ")
	@In public int[] hru_ssres;
	@Role("Parameter ")
	@In public int[] hru_gwres;
	/**
	 * hru_type is mapped to basin, intcp, snowcomp, srunoffsmidx, smbal and ssflow; gwflow and
	 * strmflow do not receive it.
	 */
	@Role("Parameter ")
	@In public int[] hru_type;
	@Role("Parameter ")
	@In public int dprst_flag;
	@Role("Parameter ")
	@In public double[] hru_percent_dprst;
	/**
	 * inputFile and rain_code are the only parameters given to obs, which produces the per-step
	 * values and the moreData flag that keeps the loop running.
	 */
	@Role("Parameter ")
	@In public File inputFile;
	@Role("Parameter ")
	@In public int[] rain_code;
	@Role("Parameter ")
	@In public int ntemp;
	@Role("Parameter ")
	@In public int basin_tsta;
	@Role("Parameter ")
	@In public double[] hru_elev;
	@Role("Parameter ")
	@In public int[] hru_tsta;
	@Role("Parameter ")
	@In public int temp_units;
	@Role("Parameter ")
	@In public double[] tmax_adj;
	@Role("Parameter ")
	@In public double[] tmin_adj;
	@Role("Parameter ")
	@In public double[] tmax_lapse;
	@Role("Parameter ")
	@In public double[] tmin_lapse;
	@Role("Parameter ")
	@In public double[] tsta_elev;
	@Role("Parameter ")
	@In public int nrain;
	@Role("Parameter ")
	@In public int nstorm;
	@Role("Parameter ")
	@In public double[] adjmix_rain;
	@Role("Parameter ")
	@In public int precip_units;
	@Role("Parameter ")
	@In public double[][] rain_adj;
	@Role("Parameter ")
	@In public double[][] snow_adj;
	@Role("Parameter ")
	@In public double[][] strain_adj;
	@Role("Parameter ")
	@In public int[] hru_psta;
	/**
	 * tmax_allrain is shared by precip and ddsolrad, while tmax_allsnow below goes to precip and
	 * snowcomp.
	 */
	@Role("Parameter ")
	@In public double[] tmax_allrain;
	@Role("Parameter ")
	@In public double tmax_allsnow;
	@Role("Parameter ")
	@In public double[] storm_scale_factor;
	@Role("Parameter ")
	@In public int nsol;
	@Role("Parameter ")
	@In public double[] dday_intcp;
	@Role("Parameter ")
	@In public double[] dday_slope;
	@Role("Parameter ")
	@In public int[] hru_radpl;
	@Role("Parameter ")
	@In public double[] ppt_rad_adj;
	@Role("Parameter ")
	@In public double radadj_intcp;
	@Role("Parameter ")
	@In public double radadj_slope;
	@Role("Parameter ")
	@In public double radj_sppt;
	@Role("Parameter ")
	@In public double radj_wppt;
	@Role("Parameter ")
	@In public int[] hru_solsta;
	@Role("Parameter ")
	@In public double radmax;
	@Role("Parameter ")
	@In public double[] tmax_index;
	@Role("Parameter ")
	@In public int basin_solsta;
	@Role("Parameter ")
	@In public double rad_conv;
	@Role("Parameter ")
	@In public double[] jh_coef;
	@Role("Parameter ")
	@In public double[] jh_coef_hru;
	@Role("Parameter ")
	@In public int[] transp_beg;
	@Role("Parameter ")
	@In public int[] transp_end;
	@Role("Parameter ")
	@In public double[] transp_tmax;
	@Role("Parameter ")
	@In public int nevap;
	@Role("Parameter ")
	@In public double[] epan_coef;
	@Role("Parameter ")
	@In public double[] snow_intcp;
	@Role("Parameter ")
	@In public double[] srain_intcp;
	@Role("Parameter ")
	@In public double[] wrain_intcp;
	@Role("Parameter ")
	@In public int[] cov_type;
	@Role("Parameter ")
	@In public double[] covden_sum;
	@Role("Parameter ")
	@In public double[] covden_win;
	@Role("Parameter ")
	@In public double potet_sublim;
	/**
	 * Mapped into intcp at construction; postExec later replaces this reference with the
	 * pkwater_equiv array produced by snowcomp.
	 */
	@Role("Parameter ")
	@In public double[] pkwater_equiv_intcp;
	@Role("Parameter ")
	@In public double den_init;
	@Role("Parameter ")
	@In public double settle_const;
	@Role("Parameter ")
	@In public int melt_look;
	@Role("Parameter ")
	@In public int melt_force;
	@Role("Parameter ")
	@In public double[] rad_trncf;
	@Role("Parameter ")
	@In public int[] hru_deplcrv;
	@Role("Parameter ")
	@In public double emis_noppt;
	@Role("Parameter ")
	@In public double[] cecn_coef;
	@Role("Parameter ")
	@In public int ndepl;
	@Role("Parameter ")
	@In public double den_max;
	/**
	 * Two-dimensional like rain_adj, snow_adj and strain_adj, and mapped only to snowcomp together
	 * with ndepl and hru_deplcrv.
	 */
	@Role("Parameter ")
	@In
	public double[][] snarea_curve;
	@Role("Parameter ")
	@In public double[] snarea_thresh;
	@Role("Parameter ")
	@In public double freeh2o_cap;
	@Role("Parameter ")
	@In public double[] tstorm_mo;
	@Role("Parameter ")
	@In public double[] groundmelt;
	@Role("Parameter ")
	@In public int glacier_flag;
	@Role("Parameter ")
	@In public double[] imperv_stor_max;
	@Role("Parameter ")
	@In public double[] smidx_coef;
	@Role("Parameter ")
	@In public double[] smidx_exp;
	@Role("Parameter ")
	@In public double[] soil_moist_max;
	@Role("Parameter ")
	@In public double[] carea_max;
	@Role("Parameter ")
	@In public double[] snowinfil_max;
	/**
	 * Mapped into srunoffsmidx; postExec later replaces this reference with the soil_moist array
	 * produced by smbal.
	 */
	@Role("Parameter ")
	@In public double[] soil_moist_srunoff;
	@Role("Parameter ")
	@In public double[] soil_rechr_init;
	@Role("Parameter ")
	@In public double[] soil_moist_init;
	@Role("Parameter ")
	@In public double[] soil_rechr_max;
	@Role("Parameter ")
	@In public double[] soil2gw_max;
	@Role("Parameter ")
	@In public int[] soil_type;
	/**
	 * frozen is mapped to both smbal and ssflow, so both read the same array.
	 */
	@Role("Parameter ")
	@In public int[] frozen;
	@Role("Parameter ")
	@In public int[] ssr_gwres;
	@Role("Parameter ")
	@In public double[] ssstor_init;
	@Role("Parameter ")
	@In public double[] ssrcoef_lin;
	@Role("Parameter ")
	@In public double[] ssrcoef_sq;
	@Role("Parameter ")
	@In public double[] ssr2gw_rate;
	@Role("Parameter ")
	@In public double[] ssrmax_coef;
	@Role("Parameter ")
	@In public double[] ssr2gw_exp;
	@Role("Parameter ")
	@In public double albset_rnm;
	@Role("Parameter ")
	@In public double albset_rna;
	@Role("Parameter ")
	@In public double albset_snm;
	@Role("Parameter ")
	@In public double albset_sna;
	@Role("Parameter ")
	@In public double[] gwstor_init;
	@Role("Parameter ")
	@In public double[] gwflow_coef;
	@Role("Parameter ")
	@In
	public double[] gwsink_coef;
	/**
	 * dt_sroff is mapped only to strmflow.
	 */
	@Role("Parameter ")
	@In
	public double dt_sroff;

	// Outputs
	@Out
	public double[] pkwater_equiv;
	/**
	 * Filled from smbal through mapOut; postExec reads it together with pkwater_equiv.
	 */
	@Out
	public double[] soil_moist;

	/**
	 * Each component is created once with this class, and nothing here replaces it, so
	 * state kept inside a component carries over from one step to the next.
	 */
	Soltab       soltab = new Soltab();
    Basin        basin = new Basin();
    /**
     * obs is the loop's source: it reads inputFile, drives the condition set first in the
     * constructor, and sends date, deltim and the observed series to the other components.
     */
    Obs          obs = new Obs();
    Temp1sta     temp1sta = new Temp1sta();
    Precip       precip = new Precip();
    Ddsolrad     ddsolrad = new Ddsolrad();
    PotetJh      potetjh = new PotetJh();
    Intcp        intcp = new Intcp();
    Snowcomp     snowcomp = new Snowcomp();
    SrunoffSmidx srunoffsmidx = new SrunoffSmidx();
    Smbal        smbal = new Smbal();
    Ssflow       ssflow = new Ssflow();
    Gwflow       gwflow = new Gwflow();
    /**
     * strmflow is the end of the chain: it takes basin_sroff, basin_ssflow and basin_gwflow, and
     * none of its own outputs are connected to another component.
     */
    Strmflow     strmflow = new Strmflow();

  /**
   * All wiring happens here, so adding a component means declaring its field, mapping the
   * parameters it needs and connecting its inputs; an input left unconnected gets no value from
   * the other components.
   */
  public Prms1() {
    
    // The loop should run until there is no more data.
    conditional(obs, "moreData");

    // Each mapIn names a field of this class and the component that takes it under the same name;
    // a name such as nhru may be mapped to many components.
    mapIn("ndays", soltab);
    mapIn("nradpl", soltab);
    mapIn("radpl_lat", soltab);
    mapIn("radpl_aspect", soltab);
    mapIn("radpl_slope", soltab);

    mapIn("nhru", basin);
    mapIn("ngw", basin);
    mapIn("nssr", basin);
    mapIn("hru_percent_imperv", basin);
    mapIn("hru_area", basin);
    mapIn("basin_area", basin);
    mapIn("hru_ssres", basin);
    mapIn("hru_gwres", basin);
    mapIn("hru_type", basin);
    mapIn("dprst_flag", basin);
    mapIn("hru_percent_dprst", basin);

    mapIn("inputFile", obs);
    mapIn("rain_code", obs);

    mapIn("nhru", temp1sta);
    mapIn("ntemp", temp1sta);
    mapIn("basin_tsta", temp1sta);
    mapIn("hru_area", temp1sta);
    mapIn("hru_elev", temp1sta);
    mapIn("hru_tsta", temp1sta);
    mapIn("temp_units", temp1sta);
    mapIn("tmax_adj", temp1sta);
    mapIn("tmin_adj", temp1sta);
    mapIn("tmax_lapse", temp1sta);
    mapIn("tmin_lapse", temp1sta);
    mapIn("tsta_elev", temp1sta);

    mapIn("ntemp", precip);
    mapIn("nrain", precip);
    mapIn("nhru", precip);
    mapIn("nstorm", precip);
    mapIn("adjmix_rain", precip);
    mapIn("precip_units", precip);
    mapIn("hru_area", precip);
    mapIn("rain_adj", precip);
    mapIn("snow_adj", precip);
    mapIn("strain_adj", precip);
    mapIn("temp_units", precip);
    mapIn("hru_psta", precip);
    mapIn("tmax_allrain", precip);
    mapIn("tmax_allsnow", precip);
    mapIn("storm_scale_factor", precip);

    mapIn("nhru", ddsolrad);
    mapIn("nradpl", ddsolrad);
    mapIn("nsol", ddsolrad);
    mapIn("dday_intcp", ddsolrad);
    mapIn("dday_slope", ddsolrad);
    mapIn("hru_radpl", ddsolrad);
    mapIn("ppt_rad_adj", ddsolrad);
    mapIn("radadj_intcp", ddsolrad);
    mapIn("radadj_slope", ddsolrad);
    mapIn("radj_sppt", ddsolrad);
    mapIn("radj_wppt", ddsolrad);
    mapIn("hru_solsta", ddsolrad);
    mapIn("radmax", ddsolrad);
    mapIn("tmax_allrain", ddsolrad);
    mapIn("tmax_index", ddsolrad);
    mapIn("basin_solsta", ddsolrad);
    mapIn("rad_conv", ddsolrad);
    mapIn("hru_area", ddsolrad);

    mapIn("nhru", potetjh);
    mapIn("nsol", potetjh);
    mapIn("hru_area", potetjh);
    mapIn("jh_coef", potetjh);
    mapIn("jh_coef_hru", potetjh);
    mapIn("temp_units", potetjh);
    mapIn("transp_beg", potetjh);
    mapIn("transp_end", potetjh);
    mapIn("transp_tmax", potetjh);

    mapIn("nhru", intcp);
    mapIn("nevap", intcp);
    mapIn("epan_coef", intcp);
    mapIn("hru_area", intcp);
    mapIn("snow_intcp", intcp);
    mapIn("srain_intcp", intcp);
    mapIn("wrain_intcp", intcp);
    mapIn("cov_type", intcp);
    mapIn("covden_sum", intcp);
    mapIn("covden_win", intcp);
    mapIn("potet_sublim", intcp);
    mapIn("hru_type", intcp);
    mapIn("pkwater_equiv_intcp", intcp);

    mapIn("nhru", snowcomp);
    mapIn("den_init", snowcomp);
    mapIn("settle_const", snowcomp);
    mapIn("melt_look", snowcomp);
    mapIn("melt_force", snowcomp);
    mapIn("rad_trncf", snowcomp);
    mapIn("hru_deplcrv", snowcomp);
    mapIn("emis_noppt", snowcomp);
    mapIn("cecn_coef", snowcomp);
    mapIn("cov_type", snowcomp);
    mapIn("ndepl", snowcomp);
    mapIn("den_max", snowcomp);
    mapIn("hru_area", snowcomp);
    mapIn("basin_area", snowcomp);
    mapIn("potet_sublim", snowcomp);
    mapIn("covden_sum", snowcomp);
    mapIn("covden_win", snowcomp);
    mapIn("albset_rnm", snowcomp);
    mapIn("albset_rna", snowcomp);
    mapIn("albset_snm", snowcomp);
    mapIn("albset_sna", snowcomp);
    mapIn("snarea_curve", snowcomp);
    mapIn("snarea_thresh", snowcomp);
    mapIn("tmax_allsnow", snowcomp);
    mapIn("freeh2o_cap", snowcomp);
    mapIn("tstorm_mo", snowcomp);
    mapIn("nradpl", snowcomp);
    mapIn("nsol", snowcomp);
    mapIn("groundmelt", snowcomp);
    mapIn("hru_type", snowcomp);
    mapIn("glacier_flag", snowcomp);

    mapIn("nhru", srunoffsmidx);
    mapIn("hru_area", srunoffsmidx);
    mapIn("hru_type", srunoffsmidx);
    mapIn("imperv_stor_max", srunoffsmidx);
    mapIn("smidx_coef", srunoffsmidx);
    mapIn("smidx_exp", srunoffsmidx);
    mapIn("soil_moist_max", srunoffsmidx);
    mapIn("carea_max", srunoffsmidx);
    mapIn("snowinfil_max", srunoffsmidx);
    mapIn("hru_percent_imperv", srunoffsmidx);
    mapIn("soil_moist_srunoff", srunoffsmidx);
    
    mapIn("nhru", smbal);
    mapIn("hru_area", smbal);
    mapIn("basin_area", smbal);
    mapIn("soil_type", smbal);
    mapIn("cov_type", smbal);
    mapIn("dprst_flag", smbal);
    mapIn("soil_rechr_init", smbal);
    mapIn("soil_moist_init", smbal);
    mapIn("soil_moist_max", smbal);
    mapIn("soil_rechr_max", smbal);
    mapIn("soil2gw_max", smbal);
    mapIn("hru_type", smbal);
    mapIn("frozen", smbal);

    mapIn("nssr", ssflow);
    mapIn("nhru", ssflow);
    mapIn("basin_area", ssflow);
    mapIn("hru_area", ssflow);
    mapIn("hru_ssres", ssflow);
    mapIn("ssstor_init", ssflow);
    mapIn("ssrcoef_lin", ssflow);
    mapIn("ssrcoef_sq", ssflow);
    mapIn("ssr2gw_rate", ssflow);
    mapIn("ssrmax_coef", ssflow);
    mapIn("ssr2gw_exp", ssflow);
    mapIn("hru_type", ssflow);
    mapIn("frozen", ssflow);

    mapIn("nhru", gwflow);
    mapIn("ngw", gwflow);
    mapIn("nssr", gwflow);
    mapIn("basin_area", gwflow);
    mapIn("hru_area", gwflow);
    mapIn("gwstor_init", gwflow);
    mapIn("hru_gwres", gwflow);
    mapIn("ssr_gwres", gwflow);
    mapIn("gwflow_coef", gwflow);
    mapIn("gwsink_coef", gwflow);
    
    mapIn("nhru", strmflow);
    mapIn("ngw", strmflow);
    mapIn("nssr", strmflow);
    mapIn("basin_area", strmflow);
    mapIn("hru_area", strmflow);
    mapIn("dt_sroff", strmflow);
    
    // These two mapOut calls are the only outputs of this class, and they supply the arrays that
    // postExec feeds back.
    mapOut("pkwater_equiv",snowcomp);
    mapOut("soil_moist",smbal);
    
    // connect takes the producing component, the field name, then any receivers; calls with no
    // receiver, like this one, pass the field to no component in this constructor.
    connect(soltab, "basin_lat");
    connect(soltab, "hemisphere",ddsolrad);
    connect(soltab, "radpl_cossl",ddsolrad);
    connect(soltab, "sunhrs_soltab");
    connect(soltab, "radpl_soltab",ddsolrad);
    
    connect(basin,  "land_area");
    connect(basin,  "water_area");
    // basin_area_inv, active_hrus and hru_route_order go to all eleven components from temp1sta to
    // strmflow, so basin must produce them before any of those can use them.
    connect(basin,  "basin_area_inv", temp1sta,precip,ddsolrad,potetjh,intcp,snowcomp,srunoffsmidx,smbal,ssflow,gwflow,strmflow);
    connect(basin,  "active_hrus", temp1sta,precip,ddsolrad,potetjh,intcp,snowcomp,srunoffsmidx,smbal,ssflow,gwflow,strmflow);
    connect(basin,  "active_gwrs", gwflow);
    connect(basin,  "hru_route_order", temp1sta,precip,ddsolrad,potetjh,intcp,snowcomp,srunoffsmidx,smbal,ssflow,gwflow,strmflow);
    connect(basin,  "gwr_route_order", gwflow );
    connect(basin,  "ssres_area", ssflow ,gwflow);
    connect(basin,  "gwres_area", gwflow );
    connect(basin,  "hru_dprst");
    connect(basin,  "dem_dprst");
    connect(basin,  "dprst_open");
    connect(basin,  "dprst_clos");
    connect(basin,  "hru_percent_impv");
    connect(basin,  "hru_imperv", srunoffsmidx);
    connect(basin,  "hru_percent_perv", smbal);
    connect(basin,  "hru_perv", srunoffsmidx,smbal,ssflow,gwflow);
    
    // route_on reaches eight components, but not ddsolrad, ssflow or gwflow.
    connect(obs,  "route_on", temp1sta, precip, potetjh, intcp, snowcomp, srunoffsmidx, smbal, strmflow );
    connect(obs,  "runoff");
    connect(obs,  "precip", precip );
    connect(obs,  "tmin", temp1sta );
    connect(obs,  "tmax", temp1sta );
    connect(obs,  "solrad", ddsolrad );
    connect(obs,  "pan_evap", intcp );
    connect(obs,  "rain_day" );
    // moreData has no receiver here; it is the field named in the conditional that controls the
    // loop.
    connect(obs,  "moreData" );
    // date goes to seven components, while deltim on the next line also reaches ssflow, gwflow and
    // strmflow but not temp1sta, precip or ddsolrad.
    connect(obs,  "date", temp1sta, precip, ddsolrad, potetjh, intcp, snowcomp, smbal );
    connect(obs,  "deltim", potetjh, intcp, snowcomp, smbal, ssflow, gwflow, strmflow );
    // newday is taken only by ddsolrad and potetjh.
    connect(obs,  "newday", ddsolrad, potetjh );

    connect(temp1sta,  "basin_temp" );
    connect(temp1sta,  "basin_tmax");
    connect(temp1sta,  "basin_tmin");
    // Temperatures come in c and f forms to different receivers: tavgc reaches potetjh, intcp and
    // snowcomp, but tavgf reaches only potetjh.
    connect(temp1sta,  "tavgc", potetjh, intcp, snowcomp);
    connect(temp1sta,  "tavgf", potetjh);
    connect(temp1sta,  "tmaxc", precip, potetjh );
    connect(temp1sta,  "tmaxf", precip, potetjh, intcp, snowcomp);
    connect(temp1sta,  "tminc", precip );
    connect(temp1sta,  "tminf", precip, snowcomp);
    connect(temp1sta,  "tempc", precip );
    connect(temp1sta,  "tempf", precip);
    connect(temp1sta,  "solrad_tmax", precip, ddsolrad );
    connect(temp1sta,  "solrad_tmin");
    
    // hru_ppt goes to three components, but the rain, snow, newsnow and pptmix splits go only to
    // intcp, which passes its net_* values onward.
    connect(precip,  "hru_ppt", intcp, srunoffsmidx, smbal );
    connect(precip,  "hru_rain", intcp );
    connect(precip,  "hru_snow", intcp );
    connect(precip,  "newsnow", intcp );
    connect(precip,  "pptmix", intcp );
    connect(precip,  "prmx", snowcomp );
    connect(precip,  "basin_rain" );
    connect(precip,  "basin_snow" );

    connect(precip,  "basin_obs_ppt", ddsolrad );
    connect(precip,  "basin_ppt", intcp, snowcomp );
    
    // swrad from ddsolrad is shared by potetjh, intcp and snowcomp, and ddsolrad itself depends on
    // soltab and temp1sta values.
    connect(ddsolrad,  "swrad", potetjh, intcp, snowcomp );
    connect(ddsolrad,  "basin_potsw" );
    connect(ddsolrad,  "orad", snowcomp );
    connect(ddsolrad,  "basin_horad", snowcomp);

    connect(potetjh,  "basin_transp_on" );
    connect(potetjh,  "transp_on", intcp, snowcomp, smbal );
    // potet reaches intcp, snowcomp, srunoffsmidx and smbal, so potetjh must run before all four.
    connect(potetjh,  "potet", intcp, snowcomp, srunoffsmidx, smbal);
    connect(potetjh,  "basin_potet" );
    connect(potetjh,  "basin_potet_jh" );
    
    connect(intcp,  "newsnow_intcp", snowcomp );
    connect(intcp,  "pptmix_intcp", snowcomp );
    // Interception evaporation is taken by snowcomp, srunoffsmidx and smbal, while intcp storage
    // values below have no receiver here.
    connect(intcp,  "hru_intcpevap", snowcomp, srunoffsmidx, smbal );
    connect(intcp,  "hru_intcpstor" );
    connect(intcp,  "last_intcp_stor" );
    connect(intcp,  "net_rain", snowcomp, srunoffsmidx );
    connect(intcp,  "net_snow", snowcomp, srunoffsmidx );
    connect(intcp,  "net_ppt", snowcomp, srunoffsmidx );
    connect(intcp,  "basin_net_ppt" );
    connect(intcp,  "intcp_stor" );
    connect(intcp,  "basin_intcp_stor" );
    connect(intcp,  "intcp_evap" );
    connect(intcp,  "basin_intcp_evap" );
    connect(intcp,  "intcp_form" );
    connect(intcp,  "intcp_on" );
    connect(intcp,  "intcp_transp_on" );
    
    connect(snowcomp,  "gmelt_to_soil", smbal );
    connect(snowcomp,  "albedo" );
    connect(snowcomp,  "tcal" );
    connect(snowcomp,  "snow_evap", srunoffsmidx, smbal );
    connect(snowcomp,  "snowmelt", srunoffsmidx );
    connect(snowcomp,  "basin_snowmelt" );
    connect(snowcomp,  "basin_pweqv" );
    // Within a step pkwater_equiv goes straight to srunoffsmidx; intcp sees it only through the
    // postExec hand-off into pkwater_equiv_intcp.
    connect(snowcomp,  "pkwater_equiv", srunoffsmidx );
    connect(snowcomp,  "snowcov_area", srunoffsmidx, smbal );
    connect(snowcomp,  "pptmix_nopack", srunoffsmidx );
    connect(snowcomp,  "basin_snowcov" );
    connect(snowcomp,  "basin_snowevap" );
    connect(snowcomp,  "pkwater_ante" );
    connect(snowcomp,  "basin_pk_precip" );
    
    // basin_sroff feeds strmflow, and infil and hru_impervevap below feed smbal, so srunoffsmidx
    // sits between snowcomp and smbal.
    connect(srunoffsmidx,  "basin_sroff", strmflow );
    connect(srunoffsmidx,  "basin_infil" );
    connect(srunoffsmidx,  "basin_imperv_evap" );
    connect(srunoffsmidx,  "basin_imperv_stor" );
    connect(srunoffsmidx,  "imperv_stor" );
    connect(srunoffsmidx,  "infil", smbal );
    connect(srunoffsmidx,  "sroff" );
    connect(srunoffsmidx,  "imperv_evap" );
    connect(srunoffsmidx,  "hru_impervstor" );
    connect(srunoffsmidx,  "hru_impervevap", smbal );
    
    connect(smbal,  "basin_actet" );
    connect(smbal,  "basin_soil_rechr" );
    connect(smbal,  "basin_perv_et" );
    connect(smbal,  "basin_soil_to_gw" );
    connect(smbal,  "basin_lakeevap" );
    connect(smbal,  "basin_soil_moist" );
    connect(smbal,  "basin_gmelt2soil" );
    connect(smbal,  "soil_rechr" );
    connect(smbal,  "soil_moist" );

    // smbal splits its drainage: soil_to_gw goes to gwflow and soil_to_ssr goes to ssflow.
    connect(smbal,  "soil_to_gw", gwflow );
    connect(smbal,  "soil_to_ssr", ssflow );
    connect(smbal,  "perv_actet" );
    connect(smbal,  "hru_actet" );
    connect(smbal,  "dprst_evap_hru" );
    
    // ssr_to_gw makes gwflow depend on ssflow as well as smbal, and basin_ssflow is one of the
    // three flows strmflow combines.
    connect(ssflow,  "ssr_to_gw", gwflow );
    connect(ssflow,  "ssres_flow" );
    connect(ssflow,  "ssres_in" );
    connect(ssflow,  "ssres_stor" );
    connect(ssflow,  "basin_ssr2gw" );
    connect(ssflow,  "basin_ssvol" );
    connect(ssflow,  "basin_ssstor" );
    connect(ssflow,  "basin_ssflow", strmflow );
    connect(ssflow,  "basin_ssin" );

    // basin_gwflow is the last of the three basin flows strmflow receives, alongside basin_sroff
    // and basin_ssflow.
    connect(gwflow,  "basin_gwflow", strmflow );
    connect(gwflow,  "basin_gwstor" );
    connect(gwflow,  "basin_gwsink" );
    connect(gwflow,  "basin_gwin" );
    connect(gwflow,  "gwres_stor" );
    connect(gwflow,  "gw_in_soil" );
    connect(gwflow,  "gw_in_ssr" );
    connect(gwflow,  "gwres_in" );
    connect(gwflow,  "gwres_flow" );
    connect(gwflow,  "gwres_sink" );

    // None of the strmflow totals has a receiver here, so changing them affects no other component
    // wired in this constructor.
    connect(strmflow,  "basin_stflow" );
    connect(strmflow,  "basin_cms" );
    connect(strmflow,  "basin_sroff_cfs" );
    connect(strmflow,  "basin_ssflow_cfs" );
    connect(strmflow,  "basin_gwflow_cfs" );
    connect(strmflow,  "basin_cfs" );
  }

  // Feeds this step's outputs back as inputs for the next iteration.
  protected void postExec() {
	  // Plain array assignment: afterwards both fields refer to one array and nothing is copied,
	  // so later writes to either field's elements appear in both.
	  pkwater_equiv_intcp = pkwater_equiv;
		 // Same reference sharing as the line above: soil_moist_srunoff and soil_moist point to
		 // one array after this line.
		 soil_moist_srunoff = soil_moist;
  }
  
}
