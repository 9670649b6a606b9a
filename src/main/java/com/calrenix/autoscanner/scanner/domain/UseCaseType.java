/*
 * Empty base for request objects; ScannerUseCase chooses what to run by checking the concrete
 * subclass.
 */
package com.calrenix.autoscanner.scanner.domain;

public abstract class UseCaseType {
    public UseCaseType() {
    }
}
