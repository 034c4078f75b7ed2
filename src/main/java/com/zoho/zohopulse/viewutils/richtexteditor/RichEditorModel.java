package com.zoho.zohopulse.viewutils.richtexteditor;

/**
 * Holds which formats are active and the offset where each one began.
 */
public class RichEditorModel {
    boolean isItalic;
    boolean isBold;
    boolean isStrike;
    boolean isUnderline;
    boolean isHighlight;
    boolean isBlockQuote;
    boolean isLink;
    boolean isNumber;
    boolean isBullet;
    boolean isCode;
    boolean canAddBold;

    public boolean isCode() {
        return isCode;
    }

    public void setCode(boolean code) {
        isCode = code;
    }

    /**
     * Start offsets for each format; the number format also keeps an end offset.
     */
    int numberStartPoint;
    int numberEndPoint;
    int boldStartPoint;
    int italicStartPoint;
    int underlineStartPoint;
    int strikeStartPoint;
    int highlightStartPoint;
    int blockQuoteStartPoint;
    int bulletStartPoint;

    public int getBoldStartPoint() {
        return boldStartPoint;
    }

    public boolean isCanAddBold() {
        return canAddBold;
    }

    public void setCanAddBold(boolean canAddBold) {
        this.canAddBold = canAddBold;
    }

    public void setBoldStartPoint(int boldStartPoint) {
        this.boldStartPoint = boldStartPoint;
    }

    /**
     * @return the italicStartPoint
     */
    public int getItalicStartPoint() {
        return italicStartPoint;
    }

    /**
     * @param italicStartPoint the italicStartPoint to set
     */
    public void setItalicStartPoint(int italicStartPoint) {
        this.italicStartPoint = italicStartPoint;
    }

    /**
     * @return the underlineStartPoint
     */
    public int getUnderlineStartPoint() {
        return underlineStartPoint;
    }

    /**
     * @param underlineStartPoint the underlineStartPoint to set
     */
    public void setUnderlineStartPoint(int underlineStartPoint) {
        this.underlineStartPoint = underlineStartPoint;
    }

    /**
     * @return the strikeStartPoint
     */
    public int getStrikeStartPoint() {
        return strikeStartPoint;
    }

    /**
     * @param strikeStartPoint the strikeStartPoint to set
     */
    public void setStrikeStartPoint(int strikeStartPoint) {
        this.strikeStartPoint = strikeStartPoint;
    }

    /**
     * @return the highlightStartPoint
     */
    public int getHighlightStartPoint() {
        return highlightStartPoint;
    }

    /**
     * @param highlightStartPoint the highlightStartPoint to set
     */
    public void setHighlightStartPoint(int highlightStartPoint) {
        this.highlightStartPoint = highlightStartPoint;
    }

    /**
     * @return the blockQuoteStartPoint
     */
    public int getBlockQuoteStartPoint() {
        return blockQuoteStartPoint;
    }

    /**
     * @param blockQuoteStartPoint the blockQuoteStartPoint to set
     */
    public void setBlockQuoteStartPoint(int blockQuoteStartPoint) {
        this.blockQuoteStartPoint = blockQuoteStartPoint;
    }

    /**
     * @return the bulletStartPoint
     */
    public int getBulletStartPoint() {
        return bulletStartPoint;
    }

    /**
     * @param bulletStartPoint the bulletStartPoint to set
     */
    public void setBulletStartPoint(int bulletStartPoint) {
        this.bulletStartPoint = bulletStartPoint;
    }

    public int getNumberStartPoint() {
        return numberStartPoint;
    }

    public int getNumberEndPoint() {
        return numberEndPoint;
    }

    public void setNumberEndPoint(int numberEndPoint) {
        this.numberEndPoint = numberEndPoint;
    }

    public void setNumberStartPoint(int numberStartPoint) {
        this.numberStartPoint = numberStartPoint;
    }

    /**
     * @return the isBold
     */
    public boolean isBold() {
        return isBold;
    }

    /**
     * @param isBold the isBold to set
     */
    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    /**
     * @return the isItalic
     */
    public boolean isItalic() {
        return isItalic;
    }

    /**
     * @param isItalic the isItalic to set
     */
    public void setItalic(boolean isItalic) {
        this.isItalic = isItalic;
    }

    /**
     * @return the isStrike
     */
    public boolean isStrike() {
        return isStrike;
    }

    /**
     * @param isStrike the isStrike to set
     */
    public void setStrike(boolean isStrike) {
        this.isStrike = isStrike;
    }

    /**
     * @return the isUnderline
     */
    public boolean isUnderline() {
        return isUnderline;
    }

    /**
     * @param isUnderline the isUnderline to set
     */
    public void setUnderline(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

    /**
     * @return the isBlockQuote
     */
    public boolean isBlockQuote() {
        return isBlockQuote;
    }

    /**
     * @param isBlockQuote the isBlockQuote to set
     */
    public void setBlockQuote(boolean isBlockQuote) {
        this.isBlockQuote = isBlockQuote;
    }

    /**
     * @return the isLink
     */
    public boolean isLink() {
        return isLink;
    }

    /**
     * @param isLink the isLink to set
     */
    public void setLink(boolean isLink) {
        this.isLink = isLink;
    }

    /**
     * @return the isNumber
     */
    public boolean isNumber() {
        return isNumber;
    }

    /**
     * @param isNumber the isNumber to set
     */
    public void setNumber(boolean isNumber) {
        this.isNumber = isNumber;
    }

    /**
     * @return the isBullet
     */
    public boolean isBullet() {
        return isBullet;
    }

    /**
     * @param isBullet the isBullet to set
     */
    public void setBullet(boolean isBullet) {
        this.isBullet = isBullet;
    }

    /**
     * @return the isHighlight
     */
    public boolean isHighlight() {
        return isHighlight;
    }

    /**
     * @param isHighlight the isHighlight to set
     */
    public void setHighlight(boolean isHighlight) {
        this.isHighlight = isHighlight;
    }
}
