package fr.dalnonex.parole.jsnoori.util.praat;

// SKELETON
public class Point {
}
