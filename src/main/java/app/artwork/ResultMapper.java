package app.artwork;

import java.util.ArrayList;
import java.util.List;

/**
 * kind selects the mapping. The k0.B_2 constructor ignores its argument and always yields kind 5,
 * which throws.
 */
public final class ResultMapper implements U1.l_2 {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    public ResultMapper(k0.B_2 source) {
        this.kind = 5;
    }

    @Override
    public final Object l(Object obj) {
        switch (this.kind) {
            case 0: {
                // Turns the capture groups of a match (without the whole match) into integers.
                c2.e_2 match = (c2.e_2) obj;
                // Group values are built once and cached on the match.
                if (match.c == null) {
                    match.c = new c2.d_2(match);
                }
                c2.d_2 groupValues = match.c;
                Iterable groups = I1.m_2.t0(groupValues, 1);
                ArrayList list = new ArrayList<>(I1.o_2.o0(groups));
                for (String group : (Iterable<String>) groups) {
                    // A non-numeric group throws NumberFormatException. Groups "1" and "20" give
                    // [1, 20].
                    list.add(Integer.valueOf(Integer.parseInt(group)));
                }
                return list;
            }
            // Kinds 1 to 3 pick element 0, 1 or 2 as a sort key; a shorter list throws
            // IndexOutOfBoundsException.
            case 1:
                return (Comparable) ((List) obj).get(0);
            case 2:
                return (Comparable) ((List) obj).get(1);
            case 3:
                return (Comparable) ((List) obj).get(2);
            case 4:
                return obj;
            case 5:
                throw new H1.f_2();
            case 6:
                return ((r0.c_2) obj).D();
            default: {
                // Collects column 0 of every remaining row.
                r0.c_2 sqlStatement = (r0.c_2) obj;
                J1.j_2 intList = new J1.j_2();
                while (sqlStatement.D()) {
                    intList.add((int) sqlStatement.l(0));
                }
                return v2.d_2.j(intList);
            }
        }
    }
}
