package weborb.writer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** Job 22: a LocalDateTime is written as UTC epoch milliseconds, whatever the zone. */
public class LocalDateTimeWriterTest {

    @Test
    public void writesUtcEpochMilliseconds() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        List<Long> written = new ArrayList<>();
        try {
            // This zone is UTC+5:30. A writer that used the default zone would be off by 19800000
            // ms.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // The formatter keeps what writeDate is given; the writer calls nothing else on it.
            IProtocolFormatter formatter = (IProtocolFormatter) Proxy.newProxyInstance(
                    IProtocolFormatter.class.getClassLoader(), new Class<?>[] {IProtocolFormatter.class},
                    (proxy, method, args) -> {
                        // Each argument must be a Long; any other type fails the cast here.
                        written.add((Long) args[0]);
                        return null;
                    });
            LocalDateTimeWriter writer = new LocalDateTimeWriter();
            writer.write(LocalDateTime.of(1970, 1, 1, 0, 0, 1), formatter);
            writer.write(LocalDateTime.of(2024, 6, 1, 12, 30, 0, 250_000_000), formatter);
        } finally {
            // Restored in finally so later tests in the same JVM keep their default zone.
            TimeZone.setDefault(zone);
        }
        // One second after the epoch gives 1000. The second value keeps its 250 ms: 1717245000 s ×
        // 1000 + 250.
        assertEquals(Arrays.asList(1000L, 1717245000250L), written);
    }
}
