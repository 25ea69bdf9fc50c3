/*
 * Holds one stat table row as six independent strings, set and read through plain accessors.
 * Nothing is validated or defaulted, so a column that is never set stays null until its setter
 * runs.
 */
package com.elredex.cricketlivescore;

/**
 * One row of a stat table: six columns, named by the feed's header.
 */
public class StatRow {

    /**
     * Nothing here ties a field to a particular header name, so the order in which a caller fills
     * the setters decides what each column means.
     */
    private String firstColumn, secondColumn, thirdColumn, fourthColumn, fifthColumn, sixthColumn;

    public String getFirstColumn() {
        return firstColumn;
    }

    public void setFirstColumn(String firstColumn) {
        this.firstColumn = firstColumn;
    }

    public String getSecondColumn() {
        return secondColumn;
    }

    public void setSecondColumn(String secondColumn) {
        this.secondColumn = secondColumn;
    }

    public String getThirdColumn() {
        return thirdColumn;
    }

    public void setThirdColumn(String thirdColumn) {
        this.thirdColumn = thirdColumn;
    }

    public String getFourthColumn() {
        return fourthColumn;
    }

    public void setFourthColumn(String fourthColumn) {
        this.fourthColumn = fourthColumn;
    }

    public String getFifthColumn() {
        return fifthColumn;
    }

    public void setFifthColumn(String fifthColumn) {
        this.fifthColumn = fifthColumn;
    }

    public String getSixthColumn() {
        return sixthColumn;
    }

    public void setSixthColumn(String sixthColumn) {
        this.sixthColumn = sixthColumn;
    }
}
