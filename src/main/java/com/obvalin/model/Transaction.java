package com.obvalin.model;

/**
 * A wallet transaction; transaction_type 1 is a debit, 2 a credit. creation_datetime is in the
 * timezone the request gave.
 */
public class Transaction {

    private String reference_id;
    private int transaction_type;
    private double amount;
    private String creation_datetime;

    public String getReferenceId() {
        return reference_id;
    }

    public int getTransactionType() {
        return transaction_type;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreationDatetime() {
        return creation_datetime;
    }
}
