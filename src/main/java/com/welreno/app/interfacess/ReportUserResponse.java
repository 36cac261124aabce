/*
 * Single no-argument callback signalling that a user report succeeded.
 */
package com.welreno.app.interfacess;

public interface ReportUserResponse {

    void UserSuccessFullyReported();
}
