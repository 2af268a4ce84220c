package main;

import java.io.IOException;

// SKELETON
public class Main {
	public static void main(String[] args) throws IOException { throw new UnsupportedOperationException(); }
}
