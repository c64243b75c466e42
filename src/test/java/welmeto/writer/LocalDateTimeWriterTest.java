package welmeto.writer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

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
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            LocalDateTimeWriter writer = new LocalDateTimeWriter();
            writer.write(LocalDateTime.of(1970, 1, 1, 0, 0, 1), written::add);
            writer.write(LocalDateTime.of(2024, 6, 1, 12, 30, 0, 250_000_000), written::add);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(Arrays.asList(1000L, 1717245000250L), written);
    }
}
