package app.ui;

/**
 * Utility class used to reorder characters for character
 * mappings before rendering. Used to support RTL languages.
 */
class BidiReorder {
	private static final int IGNORE_MAPPING = 0;
	private static final int LTR = 1;
	private static final int RTL = 2;
	private static final int FLOW_PREVIOUS = 4;
	private static final int FLOW_AFTER = 8;
	private static final int STOP_MAPPING = 16;

	/**
	 * Perform RTL reordering on an array of characters.
	 * 
	 * @param font  Font
	 * @param chars characters
	 * @param mapchars array in which to place mapped characters
	 */
	public static void reorderChars(Font font, char[] chars, CellData[] mapchars, ValueHolder styles[], ValueHolder[] mapstyles,
			boolean rtl, boolean processReverse) {

		// first run--map characters to glyphs
		if (font == null) {
			throw new IllegalArgumentException("null");
		}
		if (mapchars == null) {
			throw new IllegalArgumentException("null");
		}
		// which index to use for mapping
		TrieNode index = null;
		TrieNode lastindex = null;
		TrieNode last2index = null;
		int lastshift = 1;
		// do only character-to-character mapping
		for (int i = 0; i < mapchars.length; i++) {
			index = null;
			if ((index = (TrieNode) font.glyphs.get(new Character(chars[i]))) != null) {
				if (i == 0 || index.mode == IGNORE_MAPPING) {
					mapchars[i] = index.branchA;
				} else {
					if (index.branchB != null || index.branchD != null) {
						if (lastindex != null) {
							// change the form of the previous mapped character
							if (i > 1 && lastindex.branchD != null && last2index != null && (last2index.branchC != null
									|| last2index.branchD != null)) {
								mapchars[i - lastshift] = lastindex.branchD; // D
							} else if (lastindex.branchC != null) {
								mapchars[i - lastshift] = lastindex.branchC; // C
							}
							if (lastindex.branchD == null && lastindex.branchC == null) {
								mapchars[i] = index.branchA; // A
							} else if (index.branchB != null) {
								mapchars[i] = index.branchB; // B
							} else {
								mapchars[i] = index.branchD; // D
							}
						} else {
							if (index.branchB != null) {
								mapchars[i] = index.branchB; // B
							} else {
								mapchars[i] = index.branchD; // D
							}
						}
					} else {
						mapchars[i] = index.branchA;
					}
				}
				if (index.mode == IGNORE_MAPPING) {
					lastshift += 1;
				} else {
					lastshift = 1;
					last2index = lastindex;
					lastindex = index;
				}
			} else // no mapping for the character
			{
				index = (TrieNode) font.glyphs.get(new Character('\1'));
				mapchars[i] = index.branchA;
				last2index = lastindex;
				lastindex = index;
			}
		}

		if (processReverse) {
			// second run--reorder the glyphs
			CellData[] tempMapChars = new CellData[mapchars.length];
			System.arraycopy(mapchars, 0, tempMapChars, 0, mapchars.length);
			if (rtl) {
				reorderRun(font, tempMapChars, mapchars, styles, mapstyles, 0, mapchars.length, LTR, -1, rtl);
				// mirror brackets
				for (int i = 0; i < mapchars.length; i++) {
					int ind = "()([][{}{".indexOf(mapchars[i].character);
					if (ind > -1) {
						mapchars[i] = ((TrieNode) font.glyphs.get(new Character("()([][{}{".charAt(ind + 1)))).branchA;
					}
				}
			} else {
				reorderRun(font, tempMapChars, mapchars, styles, mapstyles, 0, mapchars.length, RTL, -1, rtl);
			}
		}
	}

	/**
	 * Recursively runs through characters to reorder.
	 */
	private static void reorderRun(Font font, CellData[] chars, CellData[] fixedchars, ValueHolder styles[], ValueHolder[] fixedstyles,
			int start, int end, int rm1, // mode of the runs to reverse
			int rm2, // mode to reorder in a second pass; -1 for none
			boolean rtl) {
		int sb = -1, lpc = 0, pcm, ccm, ncm;
		CellData cc;
		pcm = rtl ? RTL : LTR;
		for (int j, i = start; i <= end; i++) {
			cc = null;
			ccm = 0;
			if (i < end) {
				cc = chars[i];
				ccm = cc.style.mode;
			}
			ncm = ccm;
			// mode of the next character that does not flow with its neighbours
			for (j = i; j < end; j++) {
				if ((chars[j].style.mode & (FLOW_AFTER | FLOW_PREVIOUS)) == 0) {
					ncm = (chars[j].style.mode);
					break;
				}
			}
			if (i < end && ccm != STOP_MAPPING && ((ccm & rm1) > 0
			// if flow-prev and prev is rm1
					|| ((ccm & FLOW_PREVIOUS) > 0 && (pcm & rm1) > 0)
					// if flow-after and prev is rm1 and next is rm1
					|| ((ccm & FLOW_AFTER) > 0 && pcm == rm1 && ncm == rm1))) {
				if (sb == -1) {
					sb = i; // start of the run
				}
			} else {
				if (sb > -1) {
					// copy the run in reverse order
					int k = i - 1;
					for (j = sb; j < i; j++, k--) {
						fixedchars[j] = chars[k];
						if (fixedstyles != null) {
							fixedstyles[j] = styles[k];
						}
					}
					// second pass
					if (rm2 > -1) {
						CellData[] fixedchars2 = new CellData[fixedchars.length];
						ValueHolder[] fixedstyles2 = null;
						if (styles != null) {
							fixedstyles2 = new ValueHolder[fixedstyles.length];
						}

						reorderRun(font, fixedchars, fixedchars2, fixedstyles, fixedstyles2, sb, i, rm2, -1, rtl);
						if (styles != null) {
							System.arraycopy(fixedchars2, 0, fixedchars, sb, i - sb - 1);
							System.arraycopy(fixedstyles2, 0, fixedstyles, sb, i - sb - 1);
						} else {
							System.arraycopy(fixedchars2, 0, fixedchars, sb, i - sb - 1);
						}
					}
					if (i < end) {
						fixedchars[i] = chars[i];
						if (styles != null) {
							fixedstyles[i] = styles[i];
						}
					}
				} else if (i == end) {
					for (j = lpc; j < end; j++) {
						fixedchars[j] = chars[j];
						if (styles != null) {
							fixedstyles[j] = styles[j];
						}
					}
				} else {
					fixedchars[i] = chars[i];
					if (styles != null) {
						fixedstyles[i] = styles[i];
					}
				}
				sb = -1;
				lpc = i;
			}

			if ((ccm & (FLOW_PREVIOUS | FLOW_AFTER)) > 0) {
				// flowing characters keep the previous mode
			} else {
				pcm = ccm;
			}
		}
	}
}
