// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    DataSet top(int n);

    @Override
    void close();
}
