/*
 * Holds the details of one payment as a mutable JavaBean: each field has a getter and a setter
 * that store and return the value exactly as given. There is no validation, conversion or derived
 * value, so any agreement between fields is up to the code that fills the object. Because the
 * class is Serializable and no field is transient or static, every field is carried when an
 * instance is serialized, including both dates and all three pan forms.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;
import java.util.Date;

public class PaymentDetails implements Serializable {

    /**
     * Boxed, so it stays null until setAmt is called, unlike exchangeRate. Code that unboxes
     * getAmt() into a double throws NullPointerException for an object that was never given an
     * amount.
     */
    private Double amt;
    /**
     * anonymousPan, maskedPan and hashedPan are stored independently; nothing here derives one
     * from another or keeps them in step.
     */
    private String anonymousPan;
    private String billingId;
    private String clientId;
    private String currencyCode;
    private String billingType;
    private String maskedPan;
    private String paymentGatewayRefId;
    private String payPalAccount;
    private String secureMerchantAccountId;
    private String tc;
    /**
     * Also boxed and null when unset, so the same unboxing caution as amt applies; taxAmt follows
     * the same rule.
     */
    private Double feeAmt;
    /**
     * Primitive, so a rate that was never assigned reads as 0.0 rather than null and cannot be
     * told apart from a real zero rate.
     */
    private double exchangeRate;
    private String paymentType;
    private String requestFingerprint;
    /**
     * Primitive int defaulting to 0, so a payment with no free months and one whose value was
     * never filled look the same.
     */
    private int freeMonths;
    private String status;
    /**
     * Kept by reference: setDate stores the caller's Date without copying and getDate hands back
     * that same instance, so calling setTime on either side changes the value held here.
     */
    private Date date;
    private Double taxAmt;
    /**
     * Same by-reference rule as date: the stored instance is shared with whoever passed it in or
     * read it out.
     */
    private Date freeValidUntil;
    /**
     * Primitive flag defaulting to false, exposed as isBill rather than getBill, which is the
     * JavaBean accessor form for a primitive boolean.
     */
    private boolean bill;
    private String dealName;
    private String billingToken;
    private String cardHolder;
    private String packageName;
    private String hashedPan;
    private String expiryCard;
    private String financialInstitution;

    public Double getAmt() {
        return amt;
    }

    public String getAnonymousPan() {
        return anonymousPan;
    }

    public String getBillingId() {
        return billingId;
    }

    public String getBillingToken() {
        return billingToken;
    }

    public String getBillingType() {
        return billingType;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Date getDate() {
        return date;
    }

    public String getDealName() {
        return dealName;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public String getExpiryCard() {
        return expiryCard;
    }

    public Double getFeeAmt() {
        return feeAmt;
    }

    public String getFinancialInstitution() {
        return financialInstitution;
    }

    public int getFreeMonths() {
        return freeMonths;
    }

    public Date getFreeValidUntil() {
        return freeValidUntil;
    }

    public String getHashedPan() {
        return hashedPan;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPayPalAccount() {
        return payPalAccount;
    }

    public String getPaymentGatewayRefId() {
        return paymentGatewayRefId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getRequestFingerprint() {
        return requestFingerprint;
    }

    public String getSecureMerchantAccountId() {
        return secureMerchantAccountId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * May return null when no tax amount was set; check before unboxing or doing arithmetic.
     */
    public Double getTaxAmt() {
        return taxAmt;
    }

    public String getTc() {
        return tc;
    }

    public boolean isBill() {
        return bill;
    }

    public void setAmt(Double amt) {
        this.amt = amt;
    }

    public void setAnonymousPan(String anonymousPan) {
        this.anonymousPan = anonymousPan;
    }

    public void setBill(boolean bill) {
        this.bill = bill;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public void setBillingToken(String billingToken) {
        this.billingToken = billingToken;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * The argument is stored as is, so a caller that later mutates its Date also changes this
     * payment's date.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExpiryCard(String expiryCard) {
        this.expiryCard = expiryCard;
    }

    public void setFeeAmt(Double feeAmt) {
        this.feeAmt = feeAmt;
    }

    public void setFinancialInstitution(String financialInstitution) {
        this.financialInstitution = financialInstitution;
    }

    public void setFreeMonths(int freeMonths) {
        this.freeMonths = freeMonths;
    }

    public void setFreeValidUntil(Date freeValidUntil) {
        this.freeValidUntil = freeValidUntil;
    }

    public void setHashedPan(String hashedPan) {
        this.hashedPan = hashedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayPalAccount(String payPalAccount) {
        this.payPalAccount = payPalAccount;
    }

    public void setPaymentGatewayRefId(String paymentGatewayRefId) {
        this.paymentGatewayRefId = paymentGatewayRefId;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setRequestFingerprint(String requestFingerprint) {
        this.requestFingerprint = requestFingerprint;
    }

    public void setSecureMerchantAccountId(String secureMerchantAccountId) {
        this.secureMerchantAccountId = secureMerchantAccountId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaxAmt(Double taxAmt) {
        this.taxAmt = taxAmt;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }
}
