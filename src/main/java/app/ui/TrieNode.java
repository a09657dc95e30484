package app.ui;

/**
 * Trie node holding a key character, a mode and four branches.
 */
class TrieNode {
	char key;
	int mode;
	CellData branchA, branchB, branchC, branchD;
}
