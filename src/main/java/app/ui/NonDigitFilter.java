package app.ui;

public class NonDigitFilter implements CharFilter {
	public NonDigitFilter() {
	}
	
	public NonDigitFilter(boolean englishonly) {
		this.englishOnly = englishonly;
	}
	
	public boolean accept(int c) {
		boolean notEnglish = (c > 57 || c < 48),
				notPersian1 = (englishOnly || (c > 1641 || c < 1632)),
				notPersian2 = (englishOnly || (c > 1785 || c < 1776));
		
		return notEnglish && notPersian1 && notPersian2;
	}

	/** CharFilter's test: only digits (Persian ones too unless englishOnly) may be typed */
	public boolean accepts(int c) {
		return !accept(c);
	}

	private boolean englishOnly;
}
