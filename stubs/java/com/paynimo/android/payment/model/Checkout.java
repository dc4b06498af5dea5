// Stand-in for the Paynimo payment SDK (not served here): holds the order the app fills in; its response never reports a payment.
package com.paynimo.android.payment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Checkout implements Serializable {

    private String merchantIdentifier;
    private String transactionIdentifier;
    private String transactionReference;
    private String transactionType;
    private String transactionSubType;
    private String transactionCurrency;
    private String transactionAmount;
    private String transactionDateTime;
    private String consumerIdentifier;
    private String consumerEmailID;
    private String consumerMobileNumber;
    private String consumerAccountNo;
    private String paymentInstructionAction;
    private String paymentInstructionType;
    private String paymentInstructionLimit;
    private String paymentInstructionFrequency;
    private String paymentInstructionStartDateTime;
    private String paymentInstructionEndDateTime;
    private String transactionMerchantInitiated;
    private String paymentInstrumentIdentifier;
    private String paymentInstrumentExpiryMonth;
    private String paymentInstrumentExpiryYear;
    private String paymentInstrumentVerificationCode;
    private String paymentInstrumentHolderName;
    private String transactionIsRegistration;
    private String paymentInstrumentToken;
    private String paymentMethodToken;
    private String cartDescription;
    private final List<String[]> cartItems = new ArrayList<>();
    private final ResponsePayload merchantResponsePayload = new ResponsePayload();

    public void setMerchantIdentifier(String merchantIdentifier) {
        this.merchantIdentifier = merchantIdentifier;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setTransactionSubType(String transactionSubType) {
        this.transactionSubType = transactionSubType;
    }

    public void setTransactionCurrency(String transactionCurrency) {
        this.transactionCurrency = transactionCurrency;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionDateTime(String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }

    public void setConsumerIdentifier(String consumerIdentifier) {
        this.consumerIdentifier = consumerIdentifier;
    }

    public void setConsumerEmailID(String consumerEmailID) {
        this.consumerEmailID = consumerEmailID;
    }

    public void setConsumerMobileNumber(String consumerMobileNumber) {
        this.consumerMobileNumber = consumerMobileNumber;
    }

    public void setConsumerAccountNo(String consumerAccountNo) {
        this.consumerAccountNo = consumerAccountNo;
    }

    public void setPaymentInstructionAction(String paymentInstructionAction) {
        this.paymentInstructionAction = paymentInstructionAction;
    }

    public void setPaymentInstructionType(String paymentInstructionType) {
        this.paymentInstructionType = paymentInstructionType;
    }

    public void setPaymentInstructionLimit(String paymentInstructionLimit) {
        this.paymentInstructionLimit = paymentInstructionLimit;
    }

    public void setPaymentInstructionFrequency(String paymentInstructionFrequency) {
        this.paymentInstructionFrequency = paymentInstructionFrequency;
    }

    public void setPaymentInstructionStartDateTime(String paymentInstructionStartDateTime) {
        this.paymentInstructionStartDateTime = paymentInstructionStartDateTime;
    }

    public void setPaymentInstructionEndDateTime(String paymentInstructionEndDateTime) {
        this.paymentInstructionEndDateTime = paymentInstructionEndDateTime;
    }

    public void setTransactionMerchantInitiated(String transactionMerchantInitiated) {
        this.transactionMerchantInitiated = transactionMerchantInitiated;
    }

    public void setPaymentInstrumentIdentifier(String paymentInstrumentIdentifier) {
        this.paymentInstrumentIdentifier = paymentInstrumentIdentifier;
    }

    public void setPaymentInstrumentExpiryMonth(String paymentInstrumentExpiryMonth) {
        this.paymentInstrumentExpiryMonth = paymentInstrumentExpiryMonth;
    }

    public void setPaymentInstrumentExpiryYear(String paymentInstrumentExpiryYear) {
        this.paymentInstrumentExpiryYear = paymentInstrumentExpiryYear;
    }

    public void setPaymentInstrumentVerificationCode(String paymentInstrumentVerificationCode) {
        this.paymentInstrumentVerificationCode = paymentInstrumentVerificationCode;
    }

    public void setPaymentInstrumentHolderName(String paymentInstrumentHolderName) {
        this.paymentInstrumentHolderName = paymentInstrumentHolderName;
    }

    public void setTransactionIsRegistration(String transactionIsRegistration) {
        this.transactionIsRegistration = transactionIsRegistration;
    }

    public void setPaymentInstrumentToken(String paymentInstrumentToken) {
        this.paymentInstrumentToken = paymentInstrumentToken;
    }

    public void setPaymentMethodToken(String paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public void setCartDescription(String cartDescription) {
        this.cartDescription = cartDescription;
    }

    public void addCartItem(String identifier, String amount, String surchargeOrDiscountAmount,
                            String commissionAmount, String detail1, String detail2,
                            String detail3, String detail4) {
        cartItems.add(new String[] {identifier, amount, surchargeOrDiscountAmount, commissionAmount,
                detail1, detail2, detail3, detail4});
    }

    public RequestPayload getMerchantRequestPayload() {
        return new RequestPayload(new Transaction(transactionType, transactionSubType));
    }

    public ResponsePayload getMerchantResponsePayload() {
        return merchantResponsePayload;
    }

    public static class RequestPayload implements Serializable {

        private final Transaction transaction;

        RequestPayload(Transaction transaction) {
            this.transaction = transaction;
        }

        public Transaction getTransaction() {
            return transaction;
        }
    }

    public static class Transaction implements Serializable {

        private final String type;
        private final String subType;

        Transaction(String type, String subType) {
            this.type = type;
            this.subType = subType;
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }
    }

    // Nothing is ever paid through the stand-in: every response value stays empty.
    public static class ResponsePayload implements Serializable {

        private final PaymentMethod paymentMethod = new PaymentMethod();

        public String getMerchantTransactionIdentifier() {
            return "";
        }

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }
    }

    public static class PaymentMethod implements Serializable {

        private final PaymentTransaction paymentTransaction = new PaymentTransaction();

        public String getBankSelectionCode() {
            return "";
        }

        public String getInstrumentAliasName() {
            return "";
        }

        public String getToken() {
            return "";
        }

        public PaymentTransaction getPaymentTransaction() {
            return paymentTransaction;
        }
    }

    public static class PaymentTransaction implements Serializable {

        private final Instruction instruction = new Instruction();

        public String getStatusCode() {
            return "";
        }

        public String getStatusMessage() {
            return "";
        }

        public String getErrorMessage() {
            return "";
        }

        public String getAmount() {
            return "";
        }

        public String getDateTime() {
            return "";
        }

        public String getIdentifier() {
            return "";
        }

        public String getBankReferenceIdentifier() {
            return "";
        }

        public String getRefundIdentifier() {
            return "";
        }

        public String getBalanceAmount() {
            return "";
        }

        public Instruction getInstruction() {
            return instruction;
        }
    }

    public static class Instruction implements Serializable {

        public String getStatusCode() {
            return "";
        }

        public String getId() {
            return "";
        }

        public String getErrorcode() {
            return "";
        }
    }
}
