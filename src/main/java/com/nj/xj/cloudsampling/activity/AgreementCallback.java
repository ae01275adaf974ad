/*
 * One-method callback interface; its implementer runs once the agreement is confirmed.
 */
package com.nj.xj.cloudsampling.activity;

/**
 * 用户在协议确认框中点了“确认”（见 widget/AgreementView）。
 */
public interface AgreementCallback {
    void hasAgreementService();
}
