/*
 * Tests the framing of the TCP command protocol, from request bytes and server errors to response
 * parsing and string fields. A request is an 11-byte header (total length, a one-byte field, a
 * two-byte command code, a four-byte request id) followed by its body. Strings are written as a
 * four-byte length then their bytes, plain or compressed. `Unknown` sends a command code the
 * server rejects, to reach the error path. Parsing is expected to leave short or incomplete
 * answers unread, and a body that fails to build is expected to make the write return -1.
 */
package com.nortalia.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltefen.xuanping.AppTestCase;
import com.nortalia.command.common.Command;
import com.nortalia.command.common.CommandUtil;
import com.nortalia.command.common.RequestCommand;
import com.nortalia.command.common.ResponseCommand;
import com.nortalia.command.connection.ConnectionFactory;
import com.nortalia.command.impl.AdOnlineParamRequest;
import com.nortalia.selfupdatesdk.ConfigData;
import com.nortalia.selfupdatesdk.internal.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The TCP command transport. */
public class TransportTest extends AppTestCase {

    /**
     * Sends command 0x99 with a `{}` body; `getRespCommand` keeps the response it makes so the
     * test can inspect what the transport filled in.
     */
    private static class Unknown extends RequestCommand {
        ResponseCommand response;

        Unknown() {
            command = 0x99;
        }

        @Override
        public ResponseCommand getRespCommand() {
            // The body parser does nothing, so only the header and error fields the base class
            // reads are set.
            response = new ResponseCommand() {
                @Override
                protected void parseBody() {
                }
            };
            return response;
        }

        @Override
        protected void buildBody(ByteArrayOutputStream baos) throws Exception {
            addString(baos, "{}");
        }

        /**
         * The timeout hook does nothing; an answer is expected before any timeout.
         */
        @Override
        protected void timeout(int requestId) {
        }
    }

    @Test
    public void requestHasTheElevenByteHeaderThenItsBody() throws Exception {
        ConfigData data = new ConfigData();
        data.setKey("key");
        AdOnlineParamRequest request = new AdOnlineParamRequest(RuntimeEnvironment.getApplication(), data);
        byte[] bytes = request.getRequestByte();
        // Bytes 0-3 hold the whole message length, header included, so the first field must equal
        // the array length.
        assertEquals(bytes.length, CommandUtil.byteArrayToInt(Arrays.copyOfRange(bytes, 0, 4)));
        assertEquals(1, bytes[4]);
        // Bytes 5-6 hold the command code, 0x0D for the online-parameter request, and bytes 7-10
        // hold the request id.
        assertEquals(0x0D, CommandUtil.byteArrayToInt(Arrays.copyOfRange(bytes, 5, 7)));
        assertEquals(request.rid, CommandUtil.byteArrayToInt(Arrays.copyOfRange(bytes, 7, 11)));
        // The body begins at byte 15 with a four-byte length, followed by that many bytes of JSON
        // text.
        int len = CommandUtil.byteArrayToInt(Arrays.copyOfRange(bytes, 11, 15));
        JSONObject body = new JSONObject(CommandUtil.getStringData(bytes, 15, len));
        assertEquals("xuanping-demo-key", body.getString("appkey"));
        assertEquals("key", body.getString("paramKey"));
        assertEquals(0x0D, Command.getCommand(bytes));
        // `getCommand` reads bytes 5-6, so six zero bytes give command 0.
        assertEquals(0, Command.getCommand(new byte[6]));
    }

    @Test
    public void anErrorAnswerCarriesItsReasonAndSkipsTheBody() {
        Unknown request = new Unknown();
        // `sendCommnadToServer` returns the request id and runs the exchange before returning,
        // since the response is already filled below.
        assertEquals(request.rid, HttpUtil.sendCommnadToServer(request));
        // The server rejects code 0x99, so the response is an error whose reason is filled in and
        // whose body is skipped.
        assertTrue(request.response.isErrorResult());
        assertEquals("unknown command", request.response.errorReason);
        // The response echoes the request's command and id and links back to the request object.
        assertEquals(0x99, request.response.command);
        assertEquals(request.rid, request.response.rid);
        assertEquals(request, request.response.getReqCommand());
    }

    @Test
    public void shortOrIncompleteAnswersAreNotParsed() {
        Unknown request = new Unknown();
        ResponseCommand response = request.getRespCommand();
        // Twelve bytes are too few for a header, so nothing is read and the length stays 0.
        response.parse(new byte[12]);
        assertEquals(0, response.length);
        byte[] incomplete = new byte[15];
        // A header declaring 40 bytes arrives with only 15, so the length is read but the body is
        // not.
        System.arraycopy(CommandUtil.intToByteArray(40, 4), 0, incomplete, 0, 4);
        // A non-zero byte beyond the header fields must still not be taken as an error.
        incomplete[12] = 5;
        response.parse(incomplete);
        assertEquals(40, response.length);
        assertFalse(response.isErrorResult());
        assertNull(response.body);
    }

    @Test
    public void stringsAreLengthPrefixedAndCompressedOnesRoundTrip() throws Exception {
        Command command = new Command();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty string is written as a four-byte length of 0 and no data bytes.
        command.addString(out, "");
        command.addCompressedString(out, "炫屏来电");
        byte[] bytes = out.toByteArray();
        assertEquals(0, CommandUtil.byteArrayToInt(Arrays.copyOfRange(bytes, 0, 4)));
        int len = CommandUtil.byteArrayToInt(Arrays.copyOfRange(bytes, 4, 8));
        // The compressed field's length prefix counts the compressed bytes, which fill the rest of
        // the buffer after the first 8.
        assertEquals(bytes.length - 8, len);
        assertEquals("炫屏来电", CommandUtil.getZipStringData(bytes, 8, len));
        // Bytes that are not valid compressed data decompress to an empty string rather than
        // throwing.
        assertEquals("", Command.decompress(new byte[] { 1, 2, 3 }));
        // A body that throws while being built makes `writeCommand` return -1 instead of sending.
        assertEquals(-1, ConnectionFactory.getTcpConnection().writeCommand(new Unknown() {
            @Override
            protected void buildBody(ByteArrayOutputStream baos) throws Exception {
                throw new Exception("no body");
            }
        }));
    }
}
