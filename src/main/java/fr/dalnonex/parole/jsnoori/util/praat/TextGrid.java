/*
 * Holds a named list of tiers and the time domain covering them, built either from given tiers or
 * by reading a PraatFile. Reading takes values in a fixed order: xmin, xmax, the tiers flag, the
 * count, then for each tier its class and name strings before the tier's own values, which
 * PraatFile.readObject reads. write emits the same sequence in the long labelled form, so its
 * output is what read consumes. With no tiers, xmin and xmax stay 0 and the flag is written as
 * absent.
 */
package fr.dalnonex.parole.jsnoori.util.praat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Praat's annotation object: named tiers over one time domain, which spans all of them.
 */
public class TextGrid implements PraatObject, Iterable<Tier> {
	private String name;
	private double xmin;
	private double xmax;
	private List<Tier> tiers;

	public TextGrid(String name, List<Tier> tiers) {
		this.name = name;
		this.tiers = tiers;
		for (int i = 0; i < tiers.size(); i++) {
			// The domain is the smallest start and largest end of all tiers: tiers over [0.5, 2]
			// and [0, 1.5] give xmin 0 and xmax 2.
			xmin = i == 0 ? tiers.get(i).xmin : Math.min(xmin, tiers.get(i).xmin);
			xmax = i == 0 ? tiers.get(i).xmax : Math.max(xmax, tiers.get(i).xmax);
		}
	}

	public TextGrid(PraatFile file) throws Exception {
		read(file);
	}

	/**
	 * Each tier is read as the class its item names, and gets the item's name.
	 */
	public PraatObject read(PraatFile file) throws Exception {
		xmin = file.readNumber();
		xmax = file.readNumber();
		tiers = new ArrayList<Tier>();
		if (file.readFlag()) {
			int size = file.readInt();
			for (int i = 0; i < size; i++) {
				String className = file.readString();
				String tierName = file.readString();
				PraatObject tier = file.readObject(className);
				if (!(tier instanceof Tier))
					throw new IOException("Praat file: " + className + " is not a tier");
				// The name sits in the item before the tier's body, so the tier object gets it
				// only after it has been read.
				tier.setName(tierName);
				tiers.add((Tier) tier);
			}
		}
		return this;
	}

	public void write(PraatFile file) throws IOException {
		file.writeNumber("xmin", xmin);
		file.writeNumber("xmax", xmax);
		file.writeLine("tiers? " + (tiers.isEmpty() ? "<absent>" : "<exists>"));
		if (tiers.isEmpty())
			return;
		file.writeLine("size = " + tiers.size());
		file.writeLine("item []:");
		file.indent(1);
		for (int i = 0; i < tiers.size(); i++) {
			// Item numbers count from 1; on reading, the bracketed "[n]" is skipped as a label.
			file.writeLine("item [" + (i + 1) + "]:");
			file.indent(1);
			file.writeString("class", PraatFile.className(tiers.get(i)));
			file.writeString("name", tiers.get(i).getName());
			tiers.get(i).write(file);
			file.indent(-1);
		}
		file.indent(-1);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Iterator<Tier> iterator() {
		return tiers.iterator();
	}
}
