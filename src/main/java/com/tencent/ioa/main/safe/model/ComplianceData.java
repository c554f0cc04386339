/*
 * Holds the latest compliance status, risk level and non-compliant item count behind one
 * read-write lock, so readers can run together while a writer waits for them, and converts a
 * status code into a ticket result code. Each getter and setter locks around a single field only,
 * so reading all three values is not one consistent snapshot.
 */
package com.tencent.ioa.main.safe.model;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 合规数据
 */
public class ComplianceData {
    /**
     * -1 means no status has been set yet; convertStatusToNgnTicketResult maps it to 0.
     */
    private int mComplianceStatus = -1;                 // 合规状态
    private int mAllRiskLevel = 0;                      // 风险等级
    private int mAllRiskCount = 0;                      // 不合规项个数
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public int getAllRiskCount() {
        lock.readLock().lock();
        try {
            return mAllRiskCount;
        } finally {
            lock.readLock().unlock();
        }
    }

    public int getAllRiskLevel() {
        lock.readLock().lock();
        try {
            return mAllRiskLevel;
        } finally {
            lock.readLock().unlock();
        }
    }

    public int getComplianceStatus() {
        lock.readLock().lock();
        try {
            return mComplianceStatus;
        } finally {
            lock.readLock().unlock();
        }
    }

    public void setAllRiskCount(int riskCount) {
        lock.writeLock().lock();
        try {
            mAllRiskCount = riskCount;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void setAllRiskLevel(int riskLevel) {
        lock.writeLock().lock();
        try {
            mAllRiskLevel = riskLevel;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void setComplianceStatus(int status) {
        lock.writeLock().lock();
        try {
            mComplianceStatus = status;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 合规状态 转换 NgnTicket结果码，其余状态为0
     */
    public static int convertStatusToNgnTicketResult(int status) {
        // Statuses 1, 3 and 4 map to -103, -101 and -102; every other value, including the initial
        // -1, falls through to 0.
        int result = 0;
        if (status == 1) {
            result = -103;
        } else if (status == 3) {
            result = -101;
        } else if (status == 4) {
            result = -102;
        }
        return result;
    }

}
