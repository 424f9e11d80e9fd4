/*
 * Builds a Prms1 as an anonymous subclass whose postExec first runs the inherited postExec and
 * then prints one CSV line of date and results. main fills that model's public fields from the
 * properties file named by the first argument and then calls execute. load has to run before
 * execute, because it is the only place the parameters are set, through reflection.
 */
package model;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;

/** The host's part: loads a parameter file into a Prms1, runs it and prints a CSV line a step. */
public class Main {

	public static void main(String[] args) throws Exception {
		Prms1 model = new Prms1() {
			protected void postExec() {
				super.postExec();
				// %tF prints the date as yyyy-MM-dd. The columns that follow are the first
				// observed runoff value, basin_cfs, basin_pweqv, basin_soil_moist and basin_actet,
				// so the climate file needs at least one runoff column.
				System.out.printf("%tF,%s,%s,%s,%s,%s%n", obs.date, obs.runoff[0],
						strmflow.basin_cfs, snowcomp.basin_pweqv, smbal.basin_soil_moist, smbal.basin_actet);
			}
		};
		load(model, new File(args[0]));
		model.execute();
	}

	/** Sets each named field of the model from the parameter file. */
	static void load(Prms1 model, File file) throws IOException, ReflectiveOperationException {
		Properties p = new Properties();
		try (Reader r = new FileReader(file)) {
			p.load(r);
		}
		for (String name : p.stringPropertyNames()) {
			// getField finds public fields only, inherited ones included, so every key in the file
			// must name one, or NoSuchFieldException ends the load.
			Field f = Prms1.class.getField(name);
			String v = p.getProperty(name).trim();
			Class<?> t = f.getType();
			if (t == int.class) {
				f.setInt(model, Integer.parseInt(v));
			} else if (t == double.class) {
				f.setDouble(model, Double.parseDouble(v));
			} else if (t == File.class) {
				// A relative path is resolved against the directory of the parameter file, not the
				// working directory.
				f.set(model, new File(file.getParentFile(), v));
			} else if (t == int[].class) {
				f.set(model, Arrays.stream(v.split("\\s+")).mapToInt(Integer::parseInt).toArray());
			} else if (t == double[].class) {
				f.set(model, numbers(v));
			} else {
				// Every other field type is read as a double[][], with rows split on ';' and
				// values on whitespace, e.g. "1 2; 3 4" gives {{1,2},{3,4}}.
				f.set(model, Arrays.stream(v.split(";")).map(Main::numbers).toArray(double[][]::new));
			}
		}
	}

	/**
	 * The trim keeps the space after a ';' from becoming an empty first token that parseDouble
	 * would reject.
	 */
	private static double[] numbers(String v) {
		return Arrays.stream(v.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
	}
}
