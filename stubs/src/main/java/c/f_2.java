// Stands for the library's singleton lambda that CardBuilder kind 1 runs; it returns Unit.
package c;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class f_2 implements Function0<Unit> {
    public static final f_2 a = new f_2();

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
