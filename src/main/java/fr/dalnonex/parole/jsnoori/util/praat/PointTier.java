/*
 * Holds labelled time points with a domain set apart from them, either given directly or read from
 * a PraatFile. read expects the domain, a count, then a time and a mark per point; write emits
 * them under one-based headings, indented one level.
 */
package fr.dalnonex.parole.jsnoori.util.praat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A tier of labelled time points, written as Praat's TextTier.
 */
public class PointTier extends Tier {
	private List<Point> points;

	public PointTier(PraatFile file) throws Exception {
		read(file);
	}

	public PointTier(String name, double tmin, double tmax, List<Point> points) {
		this.name = name;
		this.xmin = tmin;
		this.xmax = tmax;
		this.points = points;
	}

	public PraatObject read(PraatFile file) throws Exception {
		xmin = file.readNumber();
		xmax = file.readNumber();
		int size = file.readInt();
		points = new ArrayList<Point>(size);
		for (int i = 0; i < size; i++)
			points.add(new Point(file.readNumber(), file.readString()));
		return this;
	}

	public void write(PraatFile file) throws IOException {
		file.writeNumber("xmin", xmin);
		file.writeNumber("xmax", xmax);
		file.writeLine("points: size = " + points.size());
		for (int i = 0; i < points.size(); i++) {
			file.writeLine("points [" + (i + 1) + "]:");
			file.indent(1);
			file.writeNumber("number", points.get(i).getTime());
			file.writeString("mark", points.get(i).getMark());
			file.indent(-1);
		}
	}
}
