// Stand-in for the host platform API, written for these plug-ins: not the real API.
package kd.bos.form.control;

public class EntryGrid extends Control {
    private int[] selectRows = new int[0];

    public EntryGrid(String key) {
        super(key);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /** Host side: the user selects rows. */
    public void selectRows(int... rows) {
        selectRows = rows;
    }
}
