/*
 * Mutable bean describing one document record: its name, required and exists flags, several
 * integer ids, an expiration date and a belonging id. There is no constructor taking values, so
 * every field starts at the Java default (0, false or null) until its own setter runs. Each getter
 * returns its field unchanged.
 */
package com.selnenix.shiftapp.model.request.create_person;

public class DocumentItems {
    private String nvDocumentName;
    public void setNvDocumentName(String nvDocumentName) {
        this.nvDocumentName = nvDocumentName;
    }
    public String getNvDocumentName() {
        return nvDocumentName;
    }

    /**
     * Boolean accessors use a get prefix rather than is, matching the other accessors named after
     * the prefixed field names.
     */
    private boolean bRequired;
    public void setBRequired(boolean bRequired) {
        this.bRequired = bRequired;
    }
    public boolean getBRequired() {
        return bRequired;
    }

    private int iDocumentCustomerId;
    public void setIDocumentCustomerId(int iDocumentCustomerId) {
        this.iDocumentCustomerId = iDocumentCustomerId;
    }
    public int getIDocumentCustomerId() {
        return iDocumentCustomerId;
    }

    private int iDocumentId;
    public void setIDocumentId(int iDocumentId) {
        this.iDocumentId = iDocumentId;
    }
    public int getIDocumentId() {
        return iDocumentId;
    }

    private int iCustomerId;
    public void setICustomerId(int iCustomerId) {
        this.iCustomerId = iCustomerId;
    }
    public int getICustomerId() {
        return iCustomerId;
    }

    /**
     * Held as a raw string; nothing here parses or checks the date.
     */
    private String dtExpirationDate;
    public void setDtExpirationDate(String dtExpirationDate) {
        this.dtExpirationDate = dtExpirationDate;
    }
    public String getDtExpirationDate() {
        return dtExpirationDate;
    }

    private int iDocumentBelongId;
    public void setIDocumentBelongId(int iDocumentBelongId) {
        this.iDocumentBelongId = iDocumentBelongId;
    }
    public int getIDocumentBelongId() {
        return iDocumentBelongId;
    }

    private boolean bExist;
    public void setBExist(boolean bExist) {
        this.bExist = bExist;
    }
    public boolean getBExist() {
        return bExist;
    }

}
