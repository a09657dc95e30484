package app.ui;

import java.io.IOException;
import java.io.Reader;

/**
* An interface designed for reading the index format of MakeIndex.
* <br><br>
* An instance of this class has a window of displayable entries in
* the full index, always pointed at an entry that may be deemed
* "selected" (this information is available, from which a list of
* entries may be copied into an array). Scrolling the window of
* entries up and down is accomplished by advancing this selected
* entry pointer. This necessitates moving through the full index
* as well. Random access is allowed via a seek method, however, its
* usability is likely limited.
*/
public class SearchIndex {
	private String alphabet;
	private String encoding;
	private String replaceTo;
	private String replaceFrom;

	private String[] pageKeys;
	private int[] pageStarts;
	private int pageCount;
	private int recordCount;
	private String baseUrlSlash;
	private ResourceLocator dictionaryUrl;
	private int bufferedRecords;
	private int maxRecordSize;
	private int displayCount;
	private Reader pageReader;

	private int currentPage;
	private int currentRecordNumber;
	private RingList recordBuffer;
	private int backRecords;
	private int selectedBase;

	private RecordFilter recordFilter;
	private RingList.Node topNode;
	private RingList.Node selectedNode;

	/**
	 * Word read from the line after the page directory; words
	 * comparing above it are not searched
	 */
	private String lastWord;

	/**
	* Constructor
	* @param url String location of the directory of the dictionary
	* <CODE>ResourceLocator</CODE> of the index files.
	* @param numEntries Number of lines from the index file to be displayed
	* at any one time (typically, the amount a user is able to view).
	* @throws TextException if an error is detected
	*/
	public SearchIndex(ResourceLocator url, int numEntries, RecordFilter filter, String encoding) {
		this(url, numEntries, 2 * numEntries, filter, encoding);
	}

	/**
	* Constructor
	* @param url Location of the directory of the dictionary
	* <CODE>ResourceLocator</CODE> of the index files.
	* @param display Number of lines from the index file to be
	* displayed at any one time(typically, as many lines as a
	* user is able to view at once).
	* @param bufferSize Number of lines from the index file to
	* be kept in memory.
	* @throws TextException if an error is detected
	*/
	public SearchIndex(ResourceLocator url, int display, int bufferSize, RecordFilter filter, String encoding) {
		this.dictionaryUrl = url;
		this.encoding = encoding;
		this.baseUrlSlash = url.toString();
		
		if (!baseUrlSlash.endsWith("/"))
			baseUrlSlash = baseUrlSlash + "/";

		try {
			loadIndex(display, bufferSize, filter);
		} catch (IOException e) {
			throw new TextException(e);
		}
	}

	/**
	* Loads a directory to the index files, shifts the first
	* entry lines in memory (the current entries are
	* <CODE>display</CODE> lines from there) and resets the
	* backward-line buffer.
	* @param display Number of lines from the index file to be
	* displayed at any one time(typically, as many lines as a
	* user is able to view at once).
	* @param bufferSize Number of lines from the index file to
	* be kept in memory.
	* @param filter Restrictions on entries displayed/jumped to, if any.
	* @throws IOException if an I/O error is detected
	*/
	private void loadIndex(int display, int bufferSize, RecordFilter filter) throws IOException {
        if (display < 1 || bufferSize <= display) {
            throw new IllegalArgumentException();
        }
        
	        this.recordFilter = filter;
	        
	        // Load the INDEX file to get some basic information.
			PropertyStore props = new PropertyStore();
			
			try {
				props.load(new ResourceLocator(baseUrlSlash + "INDEX").openStream(), encoding);
			} catch(Exception ex) {
				Log.logError("IndexLoader", "Index not found: " + dictionaryUrl.toString(), ex);
				throw new IOException("Index not found: " + dictionaryUrl.toString());
			}
			
	        this.recordCount = Integer.parseInt(props.get("record_count"));
	        this.maxRecordSize = Integer.parseInt(props.get("max_record_size"));

	        // read page information
		    this.pageCount = Integer.parseInt(props.get("page_number"));
		    
		    this.bufferedRecords = Math.min(bufferSize, recordCount);
		    this.displayCount = Math.min(display, recordCount);

		    // the range of starting words for each page
		    this.pageKeys = new String[pageCount];

		    // the range of starting record numbers for each page
		    this.pageStarts = new int[pageCount];

		    // Load the directory of the index file.
			TextReader directoryReader = new TextReader(new ResourceLocator(baseUrlSlash + "i").openStream(), encoding);

		    for (int i = 0; i < pageCount; i++) {
		        String line = directoryReader.readLine();
		        int tab = line.indexOf("\t");
		        pageKeys[i] = new String(line.substring(0, tab));
		        pageStarts[i] = Integer.parseInt(line.substring(tab + 1));
		    }

		    lastWord = directoryReader.readLine();

			try { directoryReader.close(); } catch (Exception ex) { Log.logError("IndexLoader", null, ex); }
	        
		    // Load the list of 'acceptable' characters.  See
			//    compareWords(String, String) for usage.
			TextReader charsReader = new TextReader(new ResourceLocator(baseUrlSlash + "CHARS").openStream(), encoding);

		    alphabet = charsReader.readLine();
		    charsReader.readLine(); // skipped, not used here
		    replaceFrom = charsReader.readLine();
		    replaceTo = charsReader.readLine();
			try { charsReader.close(); } catch (Exception ex) { Log.logError("IndexLoader", null, ex); }

		    // Initialize the recordBufer
		    recordBuffer = new RingList();
		    for (int i = 0; i < bufferedRecords; i++)
		        recordBuffer.add(new LineReader(maxRecordSize));

		    // go to the starting record
		    seekRecord(1);
	}

	/**
	* Finds the page where the given word might be located.
	* @param pageWords a directory of page breaks to search through.
	* @param word the <CODE>String</CODE> to look for in an
	* alphabetically-based word list.
	* @return the page that a <CODE>word</CODE> belongs to in
	* this index, or -(insertion point + 1) if <CODE>word</CODE> was not found.
	*/
	private int findPageForWord(String pageWords[], String word) {
		int low = 0;
		int high = pageWords.length - 1;

		while (low <= high) {
			int mid = (low + high) >> 1;
			int c = compareWords(word, pageWords[mid]);
			if (mid < 0 || mid > high) break;
			else if (c > 0) {
				low = mid + 1;
			} else if (c < 0) {
				high = mid - 1;
			} else {
				return mid; // key found
			}
		}
		return -(low + 1); // key not found.
	}

	/**
	* Finds the page where the given record might be located.
	* @param pageRecords a directory of page breaks to search through.
	* @param record the <CODE>int</CODE> to look for in the
	* listing of the starting records of each page.
	* @return the page that a <CODE>record</CODE> belongs to in
	* this index, or -(insertion point + 1) if <CODE>record</CODE> was not found.
	*/
	private int findPageForRecord(int pageRecords[], int record) {
		int low = 0;
		int high = pageRecords.length - 1;
		while (low <= high) {
			int mid = (low + high) >> 1;
			int midVal = record - pageRecords[mid];

			if (midVal > 0) {
				low = mid + 1;
			} else if (midVal < 0) {
				high = mid - 1;
			} else {
				return mid; // key found
			}
		}
		return -(low + 1); // key not found.
	}

	/**
	* Advances the <CODE>numLines</CODE> lines to the next entries in this
	* index. Methods in this class use this to keep the reader
	* filled to the end, requiring linking pages when the end is
	* reached.
	* @param numLines the number of entries to advance.
	* @return a reference to the last record advanced to;
	* <CODE>null</CODE> if <CODE>numLines</CODE> is not positive
	* @throws TextException if an I/O error is detected
	*/
	private LineReader advanceRecords(int numLines) {
	    try {
		LineReader rec = null;
	
	        while (numLines > 0) {
	            rec = recordBuffer.head.item;
	
	            if (!rec.readLine(pageReader)) {
	                // we've reached the end of this page,
	                // link to the next page and try again
	                openPage((currentPage + 1) % pageCount);
	                rec.readLine(pageReader);
	            }

	            if (recordFilter != null && recordFilter.isFilteredOut(rec.getLine(), rec.getRest())) {
	            	// a filtered record keeps its number but not its place: the next one is read into it
	            	currentRecordNumber++;
	            	continue;
	            }

	            rec.lineCount = ++currentRecordNumber;
	            recordBuffer.advance();
	            numLines--;
	        }
	        return rec;
        } catch (IOException e) {
        	throw new TextException(e);
        }
	}

	/**
	* Retrieves the line count of the index entry that is
	* currently pointed at, acting as an indicator where the
	* user is in the whole index.
	* @return the index indicator.
	*/
	public int getRecordNumber() {
		return currentRecordNumber;
	}

	/**
	* Opens the reader of an index file.
	* @param page Page of the dictionary to open.
	*/
	private void openPage(int page) {
		try {
			if (pageReader != null)
				pageReader.close();

		    // open the next page
			pageReader = new TextReader(dictionaryUrl.openInputStream(baseUrlSlash + page), encoding);
			currentPage = page;
			currentRecordNumber = (pageStarts[page] - 1);
		} catch (IOException e) {
			throw new TextException(e);
		}
	    
	}


	/**
	* Sets the index to the first word equal to or lexically after
	* <CODE>word</CODE>.
	* @param searchWord a word around which to anchor this index.
	* This will be the word that the user wants to find.
	* @throws TextException if an I/O error is detected.
	*/
	public void seekWord(String searchWord) {
	    
		if (searchWord == null)
			throw new IllegalArgumentException("null");

		// quick-fail if the word cannot possible exist in this index
		if (compareWords(searchWord, lastWord) > 0)
			return;
	    
		// start looking for the page at which the word is found
		int pageNum = findPageForWord(pageKeys, searchWord);
		
		if (pageNum < 0) {
			if (pageNum == -1)
				pageNum = 0;
			else
				pageNum = -pageNum - 2;
		}

		// open the page  (**only** call this after pageNum is absolutely definitive)
		openPage(pageNum);

		// move forward until the record read is not before the search word
		while (compareWords(advanceRecords(1).getLine(), searchWord) < 0);

		// close to the page start: seek so the records before the match are buffered
		if ((currentRecordNumber - pageStarts[currentPage]) < bufferedRecords - 1) {
			seekRecord(currentRecordNumber);
		} else {
			topNode = selectedNode = recordBuffer.head.next;
			backRecords = selectedBase = bufferedRecords - displayCount;
			advanceRecords(displayCount - 1);
		}
	}

	/**
	* Moves the current entry to the entry
	* indicating <CODE>rNumber</CODE>, and positions the index for
	* more advancing or shifting back.
	* @param rNumber The record number to seek to. Note that,
	* since each entry is assumed to begin on a line past the top
	* line, returning <CODE>display</CODE> lines from the
	* corresponding line entry should give the same effect as getting
	* line <CODE>rNumber</CODE>.
	*/
	private void seekRecord(int rNumber) {
	    // see what page the selected record belongs to

		try {
		rNumber -= (bufferedRecords - displayCount);
		if (rNumber < 1) rNumber += recordCount;

		int pgNumber = findPageForRecord(pageStarts, rNumber);
		
		if (pgNumber < 0)
			pgNumber = -pgNumber - 2;

		// open the page (**only** do this after pgNumber is absolutely definitive)
		openPage(pgNumber);

		LineReader.skipLines(pageReader, rNumber - pageStarts[pgNumber]);

		// start advancing from the beginning of the record buffer
		currentRecordNumber = rNumber - 1;

		advanceRecords(bufferedRecords - displayCount);
		topNode = selectedNode = recordBuffer.head;
		backRecords = selectedBase = bufferedRecords - displayCount;
			advanceRecords(displayCount);
		} catch (IOException e) {
			Log.logError("IndexLoader", null, e);
			throw new TextException(e);
		}
	}

	/**
	* Moves the selected entry in this index by the number of entries
	* given, positive or negative. This moves the pointer as well by
	* the number of lines gives, but the pointer will remain within
	* bounds of the index.
	* @param upDown the number of entries to advance the selected
	* entry up (negative) or down (positive). A zero will do nothing.
	*/
	public void scroll(int upDown) {
		if (upDown < 0) {
			scrollUp(-upDown);
		} else {
			scrollDown(upDown);
		}
	}

	/**
	* Scrolls the index down (forward) by as
	* many as <CODE>lines</CODE>.
	* @param lines How many lines to advance down (forward).
	*/
	private void scrollDown(int lines) {
		int newLines = Math.min(displayCount - getSelectedIndex() - 1, lines);
		selectedBase += newLines;
		for (int i = 0; i < newLines; i++)
			selectedNode = selectedNode.prev;
		if (lines > newLines)
			moveForward(lines - newLines);
	}

	/**
	* Scrolls the selected index display up (backward)
	* by as many lines as <CODE>lines</CODE>.
	* @param lines How many lines to advance up (backward).
	*/
	private void scrollUp(int lines) {
		int newLines = Math.min(getSelectedIndex(), lines);
		selectedBase -= newLines;
		for (int i = 0; i < newLines; i++)
			selectedNode = selectedNode.next;
		if (lines > newLines)
			moveBackward(lines - newLines);
	}

	/**
	* Shifts the visible entry pointer by as many lines as given
	* forward. This is a helper method for scrollDown.
	* @param lines How many lines to advance down (forward).
	* Unsynchronized method.
	*/
	private void moveForward(int lines) {
		int extraLines = backRecords + lines + displayCount - bufferedRecords;
		if (extraLines > 0) {
			advanceRecords(extraLines);
			int clampedLines = lines - extraLines;
			backRecords += clampedLines;
			selectedBase += clampedLines;
		} else {
			backRecords += lines;
			selectedBase += lines;
		}
		for (int i = 0; i < lines; i++) {
			topNode = topNode.prev;
			selectedNode = selectedNode.prev;
		}
	}

	/**
	* Shifts the visible entry pointer by as many lines as given
	* backward. This is a helper method for scrollUp.
	* @param lines How many lines to advance up (backward).
	*/
	private void moveBackward(int lines) {
		if (backRecords < lines) {
			int oldSelected = getSelectedIndex();
			int seekTo = topNode.item.lineCount - lines;
			if (seekTo < 1) seekTo += recordCount;
			seekRecord(seekTo);
			selectedBase += oldSelected;
			for (int i = 0; i < oldSelected; i++)
				selectedNode = selectedNode.prev;
		} else {
			backRecords -= lines;
			selectedBase -= lines;
			for (int i = 0; i < lines; i++) {
				topNode = topNode.next;
				selectedNode = selectedNode.next;
			}
		}
	}

	/**
	* Returns the number of entries in this index.
	* @return the number of entries in the model index file.
	*/
	public int getRecordCount() {
		return recordCount;
	}

	/**
	* Fills an array with the values of the index values to allow an
	* efficient and clean operation on it.
	* @param items Array to fill with the values at the current entry.
	* <CODE>items.length</CODE> should be as many entries as this object was
	* made to display.
	* @return the index at which the current selected entry is located
	* in the array.
	*/
	public int fillItems (String[] items) {
		RingList.Node node = topNode;

		for (int i = 0; i < displayCount; i++) {
			items[i] = node.item.getLine();
			node = node.prev;
		}
		return getSelectedIndex();
	}

	public String getSelectedValue() {
		return selectedNode.item.getRest();
	}
		
	/**
	* Gets the current index point from within the
	* currently-stored index of entries.
	* @return the index of the current entry within the displayed entries.
	*/
	public int getSelectedIndex () {
		return selectedBase - backRecords;
	}
	
	public String getSelectedKey() {
	    return selectedNode.item.getLine();
	}

	/**
	* Returns how many entries there are per page in this index
	* (and the given array of values).
	* @return the number of entries per page in this index.
	*/
	public int getDisplayCount() {
	    return displayCount;
	}

	/**
	* Compares two words in substantially the same way as
	* <CODE>String.compareTo</CODE>, with the addition that the
	* character collation is also set by a string dictating its order.
	*/

	private int compareWords(String w1, String w2) {

		char[] char1 = w1.toCharArray();  // word to compare
		char[] char2 = w2.toCharArray();  // word that is compared to
		int len1 = char1.length;
		int len2 = char2.length;
		int i = 0;
		int j = 0;
		int index1;
		int index2;
		int replaceIndex;

		while (i < char1.length && j < char2.length) {

			if ((index1 = alphabet.indexOf(char1[i])) < 0) {
				if ((replaceIndex = replaceFrom.indexOf(char1[i])) > -1) {
					index1 = alphabet.indexOf(replaceTo.charAt(replaceIndex));
				}
			}
			if (index1 < 0) {
				i++;
				len1--;
				continue;
			}
			if ((index2 = alphabet.indexOf(char2[j])) < 0) {
				if ((replaceIndex = replaceFrom.indexOf(char2[j])) > -1) {
					index2 = alphabet.indexOf(replaceTo.charAt(replaceIndex));
				}
			}
			if (index2 < 0) {
				j++;
				len2--;
				continue;
			}
			if (index1 != index2)
				return (index1 - index2);
			i++;
			j++;
		}

		return (len1 - len2);
	}
}
