package com.solsavio.game.sdk;

/**
 * Data handed to GRUser.reportAgent.
 */
public class GRAgentReportData {
}
