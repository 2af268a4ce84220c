package sylphonEn;

// SKELETON
public class SylphonEn {
	public static void main(String[] args) throws Exception { throw new UnsupportedOperationException(); }
}
