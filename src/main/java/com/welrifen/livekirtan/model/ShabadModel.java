/*
 * Immutable row data: List sets the rank to the index plus one, and the word is the file name,
 * which List joins to the folder path to play.
 */
package com.welrifen.livekirtan.model;

import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

/**
 * One recording in the list: its 1-based rank and its file name.
 */
public class ShabadModel implements SortedListAdapter.ViewModel {

    private final int mRank;
    private final String mWord;

    public ShabadModel(int rank, String word) {
        mRank = rank;
        mWord = word;
    }

    public int getRank() {
        return mRank;
    }

    public String getWord() {
        return mWord;
    }
}
