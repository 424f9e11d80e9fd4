/*
 * Reads one record of the whitespace-separated climate file on each call. The first call also
 * reads the header of column names. The first six fields of each row are year, month, day, hour,
 * minute and second, and the other columns are gathered by name. The step length, newday and
 * route_on all come from comparing the new date with the previous one. At end of file, or at a
 * blank line, moreData becomes false and the reader is closed.
 */
package prms2008;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import oms3.annotations.*;

/** Reads the climate data, a record a step. */
public class Obs {

	@In public File inputFile;
	@In public int[] rain_code;

	@Out public double[] runoff, precip, tmin, tmax, solrad, pan_evap;
	@Out public int route_on, rain_day, newday;
	@Out public boolean moreData;
	@Out public Calendar date;
	@Out public double deltim;

	private BufferedReader reader;
	private String[] names;

	public void execute() throws IOException {
		if (reader == null) {
			reader = new BufferedReader(new FileReader(inputFile));
			// The first six header names are never matched, because values starts at column 6.
			names = reader.readLine().trim().split("\\s+");
		}
		String line = reader.readLine();
		moreData = line != null && !line.isBlank();
		if (!moreData) {
			reader.close();
			return;
		}
		String[] v = line.trim().split("\\s+");
		int[] t = new int[6];
		for (int i = 0; i < 6; i++) {
			t[i] = Integer.parseInt(v[i]);
		}
		// The month in the file counts from 1, and Calendar's from 0.
		Calendar d = new GregorianCalendar(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
		// The first record counts as a 24-hour step. A record at 06:00 after one at 00:00 gives
		// 6.0, and route_on then becomes 1.
		deltim = date == null ? 24 : (d.getTimeInMillis() - date.getTimeInMillis()) / 3600000.0;
		// Only the yyyy-MM-dd parts are compared, so a later hour on the same day gives 0.
		newday = date == null || !String.format("%tF", d).equals(String.format("%tF", date)) ? 1 : 0;
		route_on = deltim < 24 ? 1 : 0;
		date = d;
		tmax = values(v, "tmax");
		tmin = values(v, "tmin");
		precip = values(v, "precip");
		solrad = values(v, "solrad");
		pan_evap = values(v, "pan_evap");
		runoff = values(v, "runoff");
		rain_day = 0;
		// rain_day becomes 1 when the month's rain_code is 1 and any station reports
		// precipitation.
		for (int i = 0; i < precip.length; i++) {
			if (rain_code[d.get(Calendar.MONTH)] == 1 && precip[i] > 0) {
				rain_day = 1;
			}
		}
	}

	// the values of the columns with this name, in their order
	private double[] values(String[] row, String name) {
		// The array grows by one for each matching column, and a missing name gives an empty
		// array.
		double[] a = {};
		for (int i = 6; i < names.length; i++) {
			if (names[i].equals(name)) {
				a = Arrays.copyOf(a, a.length + 1);
				a[a.length - 1] = Double.parseDouble(row[i]);
			}
		}
		return a;
	}
}
