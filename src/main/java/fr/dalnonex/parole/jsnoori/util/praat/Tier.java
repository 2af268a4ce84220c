package fr.dalnonex.parole.jsnoori.util.praat;

// SKELETON
public abstract class Tier implements PraatObject {
}
