/*
 * Stand-in for the AWS Kinesis Firehose recorder (aws-android-sdk-kinesis, not served by Maven Central).
 * Records are kept in a file under the given directory, one a line, as the real recorder keeps them until they
 * are sent; there is no Firehose here, so submitting them empties that file.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class KinesisFirehoseRecorder {

    private final File recordsFile;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        // The region and credentials are ignored; the AWS recorder sends records with them.
        this.recordsFile = new File(new File(directory, "kinesis_firehose_recorder"), "records");
    }

    /** Stores one record for the delivery stream until the next submit. */
    public synchronized void saveRecord(String data, String streamName) {
        try {
            recordsFile.getParentFile().mkdirs();
            String line = streamName + "\t" + data.trim().replace("\n", "\\n") + "\n";
            Files.write(recordsFile.toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException("Could not store the record", e);
        }
    }

    /** Sends every stored record: here, drops them from the store. */
    public synchronized void submitAllRecords() {
        recordsFile.delete();
    }
}
