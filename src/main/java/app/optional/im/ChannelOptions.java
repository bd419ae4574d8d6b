/*
 * Holds connection settings as public mutable fields with preset defaults, and create() hands out
 * a fresh instance. Callers set the fields directly. The only logic is isMultiCoreRequired, which
 * combines the multiCoreFlag switch with the CPU core list that CpuInfo reports.
 */
package app.optional.im;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * 通道配置项
 */
public final class ChannelOptions {

    public boolean enableCompression = false;

    public int bufferMode = 0;

    public boolean enableEncrypt = false;

    public boolean enableRetry = false;

    public int compressionLevel;

    public String userAgent;

    public boolean enableReconnect = true;

    public String cacheDir;

    /**
     * 6 * 1024 gives a default of 6144.
     */
    public int readBufferSize = 6 * 1024;

    public int writeBufferSize = 1024;

    public int maxConnections = -1;

    public int minThreads = 0;

    public int maxThreads = 0;

    public int priority = 3;

    public int timeoutMs = 1000;

    public int idleTimeoutMs = 0;

    public int connectTimeoutMs = 2000;

    public int pollInterval = 0;

    /**
     * The initializer runs once per instance, so each ChannelOptions gets its own one-element
     * array holding 0 rather than sharing one.
     */
    public int[] ports = {0};

    public int[] channelIds = null;

    public boolean multiCoreFlag = false;

    /**
     * Returns true only when multiCoreFlag is set and CpuInfo reports more than one core. For
     * example, with the flag set, a result of {0, 1} gives true while {0} gives false.
     */
    public boolean isMultiCoreRequired() {
        if (!this.multiCoreFlag) {
            return false;
        }
        // A null result is treated the same as a single core, so the method returns false.
        int[] cpuCores = CpuInfo.getCpuCores();
        return cpuCores != null && cpuCores.length > 1;
    }

    public int sampleRate = 0;
    public int sampleCount = 0;
    public int windowSize = 1;
    public boolean debugMode = false;
    public boolean verbose = false;
    public String tag = null;
    public boolean cacheEnabled = false;
    public boolean useHttps = false;
    public boolean pingEnabled = false;
    public boolean closeOnError = false;
    public int queueSize = 20;
    public boolean logEnabled = false;
    public int threadPoolSize = 10;
    public long idleTimeout = 5000L;
    public ExecutorService executor = null;
    public Looper looper = null;
    public String namespace = "";
    public boolean autoReconnect = true;
    public boolean dropOnFull = false;
    public boolean enableCompressionAlt = false;
    public boolean ackEnabled = false;
    public boolean batchEnabled = false;
    public boolean compressHeaders = false;
    public boolean secureMode = false;
    public int backoffMs = 2000;
    public int maxRetry = -1;
    public boolean reuseSocket = false;
    public ConnectionListener listener = null;
    public boolean keepAlive = false;
    public long intervalMs = 1000L;
    public int counter = 0;
    public int heartbeatSeconds = 30;
    public boolean traceEnabled = false;
    public boolean metricsEnabled = false;
    public boolean proxyEnabled = false;

    /**
     * 创建配置对象
     * @return ChannelOptions
     */
    public static ChannelOptions create() {
        // Each call builds a new object with every default above, so changes to one instance never
        // reach another.
        return new ChannelOptions();
    }
}
