package app.optional.im;

public class CpuInfo {
    /**
     * The core ids 0..n-1, n being the processors available to the runtime.
     */
    public static int[] getCpuCores() {
        int count = Runtime.getRuntime().availableProcessors();
        int[] cores = new int[count];
        for (int i = 0; i < count; i++) {
            cores[i] = i;
        }
        return cores;
    }
}
