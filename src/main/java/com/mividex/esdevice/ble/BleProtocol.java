/*
 * Runs a framed command/response exchange with a device over a BLE byte transport. transceive is
 * the entry point. It resets per-connection state when the transport's connect time changes, and
 * sends the local adapter name until the device acknowledges it. It then drives runStateMachine,
 * which sends frames through buildFrame and writeFrame and consumes the replies that readAndParse
 * reassembles into a 16-slot ring buffer and popFrame hands out. All state is static and shared,
 * including the parser's position inside a partial frame, so a frame split across reads is
 * completed on a later call; transceive is synchronized on the class and the ring buffer indices
 * are guarded by the bufferLock semaphore.
 */
package com.mividex.esdevice.ble;

import android.os.SystemClock;

import com.mividex.esbase.log.EsLog;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BleProtocol {
    /**
     * Set by setTransport; with a null transport, writes fail, reads return nothing and
     * isDisconnected reports false.
     */
    static BleTransport transport;
    /**
     * Released once for each frame queued by readAndParse, so a waiter wakes as soon as a frame is
     * parsed; reset drains leftover permits.
     */
    static final Semaphore dataAvailable = new Semaphore(0);
    /**
     * Used as a mutex around readIndex, writeIndex and the ring buffer slots.
     */
    static final Semaphore bufferLock = new Semaphore(1);
    static final int BLUETOOTH_LOG_FRAME_MAXCOUNT = 16;
    static final int BLUETOOTH_LOG_FRAME_MAXSIZE = 8192;
    /**
     * readIndex and writeIndex only grow; a slot is index % 16, and writeIndex - readIndex is the
     * number of queued frames, which is kept below 16.
     */
    static int readIndex = 0;
    static int writeIndex = 0;
    /**
     * Per-slot receive time and length; frameData holds 16 slots of 8192 entries each (16 * 8192 =
     * 131072), slot n starting at n * 8192 and holding the command byte followed by the payload.
     */
    static long[] frameTimes = new long[16];
    static int[] frameLengths = new int[16];
    static short[] frameData = new short[131072];
    static byte[] readBuffer = new byte[4096];
    /**
     * Parser position kept between readAndParse calls: parseState is the step within the frame
     * being read, payloadLength the count of command plus payload bytes, and payloadPos the next
     * write index into frameBuf.
     */
    static int parseState = 0;
    static long payloadPos = 0;
    static long payloadLength = 0;
    /**
     * frameBuf holds a received frame without its two sync bytes: the length at 0-1, the inverted
     * length at 2-3, the command and payload from index 4, then the CRC.
     */
    static short[] frameBuf = new short[BLUETOOTH_LOG_FRAME_MAXSIZE];
    static short[] rawBytes = new short[BLUETOOTH_LOG_FRAME_MAXSIZE];
    /**
     * writeFrame stages outgoing bytes here, so one frame can be at most 8192 bytes.
     */
    static byte[] sendBuf = new byte[BLUETOOTH_LOG_FRAME_MAXSIZE];
    static private final int MAXSIZE_BLUETOOTH_BUFFER = 4096;
    /**
     * gotKey is true once the device's last APDU opcode is known; lastApduOp2 then says whether
     * the next APDU uses opcode 8 (true) or 0 (false).
     */
    static volatile boolean gotKey = false;
    static volatile boolean lastApduOp2 = false;
    /**
     * Four-byte payload of a chunk request: start offset and length, each big-endian.
     */
    static short[] requestBuf = new short[64];
    /**
     * Every outgoing frame of runStateMachine is built in this buffer, whatever its opcode.
     */
    static short[] statusRequestBuf = new short[MAXSIZE_BLUETOOTH_BUFFER];
    static short[] recvBuf = new short[MAXSIZE_BLUETOOTH_BUFFER];
    /**
     * Single-element out parameters filled by popFrame.
     */
    static short[] eventCode = {0};
    static long[] eventTime = {0};
    static int[] eventLength = {0};
    /**
     * payloadBuf carries the command into runStateMachine, and packetBuf receives the assembled
     * response.
     */
    static short[] payloadBuf = new short[8192];
    static short[] packetBuf = new short[8192];
    /**
     * Transport connect time seen by the last transceive; a different value means a new
     * connection.
     */
    static long connectTime;
    /**
     * Set by readAndParse when a frame with command byte 144 arrives; sendDeviceName waits on it.
     */
    static boolean ackReceived;
    private static final String TAG = "b";

    private static int min(int a, int b) {
        return a > b ? b : a;
    }

    // Frame layout: FF AA, length (2 bytes), inverted length (2 bytes), command, payload, CRC16 (2 bytes)
    private static int buildFrame(short cmd, short[] payload, int payloadLen, short[] frame, int frameCapacity) {
        // The length field counts the command, the payload and the two CRC bytes (payloadLen + 3).
        // The whole frame adds two sync bytes, two length bytes and two inverted length bytes
        // (payloadLen + 9). Returns 0 when frameCapacity is too small, otherwise the frame length.
        int dataField = payloadLen + 3;
        int totalLen = payloadLen + 9;
        if (frameCapacity < totalLen) {
            return 0;
        } else {
            frame[0] = 255;
            frame[1] = 170;
            frame[2] = (short) (dataField >> 8);
            frame[3] = (short) (dataField & 255);
            // The inverted copies let readAndParse reject a corrupted length before it reads the
            // body.
            frame[4] = (short) (~(dataField >> 8) & 255);
            frame[5] = (short) (~dataField & 255);
            frame[6] = cmd;
            if (payloadLen > 0) {
                System.arraycopy(payload, 0, frame, 7, payloadLen);
            }

            // Example: a status request (cmd 1, no payload) gives dataField 3 and a 9-byte frame,
            // FF AA 00 03 FF FC 01, followed by a CRC over frame[2..6] in the last two bytes.
            int endPos = payloadLen + 7;
            // The CRC covers everything after the sync bytes, so the receiver checks the length,
            // command and payload together.
            int crc = crc16(frame, 2, endPos - 2);
            frame[endPos + 0] = (short) (crc >> 8);
            frame[endPos + 0 + 1] = (short) (crc & 255);
            return totalLen;
        }
    }

    /**
     * cmdData bytes are widened to 0-255 shorts for the state machine. On success, the response is
     * copied into outBuf and its length into outLenRef. An outBuf that is too small yields
     * -530573566 without copying, and a null outBuf returns 0 with nothing copied. Any failure of
     * the state machine clears gotKey, so the next call re-learns the device's last opcode.
     */
    public static synchronized int transceive(byte[] cmdData, int cmdDataLen, byte[] outBuf, int[] outLenRef) {
        int resultCode;
        int responseLen = 0;
        int[] outLen = new int[]{packetBuf.length};
        int i;
        // A changed connect time, or no connect time reported, means the device must again be sent
        // the name and have its APDU opcode learned.
        if (transport != null && (connectTime != transport.getConnectTime() || transport.getConnectTime() == 0L)) {
            connectTime = transport.getConnectTime();
            gotKey = false;
            ackReceived = false;
        }

        // Parses any pending bytes first, so an acknowledgement of an earlier name frame is seen
        // before deciding whether to resend the name.
        readAndParse();
        if (!ackReceived) {
            sendDeviceName();
        }

        // An empty command is replaced by the single byte 164.
        if (cmdDataLen == 0) {
            payloadBuf[0] = (short) 164;
            resultCode = runStateMachine(payloadBuf, 1, packetBuf, outLen);
        } else {
            for (i = 0; i < cmdDataLen; ++i) {
                payloadBuf[i] = (short) (cmdData[i] & 255);
            }

            resultCode = runStateMachine(payloadBuf, cmdDataLen, packetBuf, outLen);
        }

        if (0 != resultCode) {
            gotKey = false;
        } else if (outBuf == null || outBuf.length < outLen[0]) {
            if (outBuf != null && outBuf.length < outLen[0]) {
                resultCode = -530573566;
            }
        } else {
            responseLen = outLen[0];
            outLenRef[0] = responseLen;

            for (i = 0; i < outLen[0]; ++i) {
                outBuf[i] = (byte) (packetBuf[i] & 255);
            }
        }

        return resultCode;
    }

    /**
     * Each short is truncated to its low byte. Returns 0 when the transport accepts the frame, and
     * -1 when it refuses it or there is no transport.
     */
    private static int writeFrame(short[] frame, int frameLen) {
        for (int i = 0; i < frameLen; ++i) {
            sendBuf[i] = (byte) frame[i];
        }

        boolean writeResult = transport != null && transport.write(sendBuf, frameLen);
        byte result = (byte) 0;
        return !writeResult ? -1 : result;
    }

    /**
     * Bitwise CRC-16 with polynomial 0x8005 (32773), initial value 0, most significant bit first
     * and no final XOR. Without a final XOR, running it over a block followed by that block's own
     * CRC gives 0, which is how readAndParse checks frames. Only the low 8 bits of each entry are
     * tested, so negative shorts from signed bytes give the same result as their unsigned values,
     * and bits shifted above 16 are dropped by the final mask.
     */
    private static int crc16(short[] data, int offset, int length) {
        int crc = 0;

        for (int i = length; i-- > 0; ++offset) {
            int bit = 128;

            while (bit != 0) {
                // The polynomial is XORed in when the outgoing top bit and the data bit differ;
                // when both are set, the two XORs cancel.
                int shift = 32768 & crc;
                crc <<= 1;
                if (shift != 0) {
                    crc ^= 32773;
                }

                if ((data[offset] & bit) != 0) {
                    crc ^= 32773;
                }

                bit >>= 1;
            }
        }

        return '\uffff' & crc;
    }

    // Stages: 0 test communication, 1 none, 2 send, 3 receive, 4 receive by length, 5 done
    private static int runStateMachine(short[] cmdData, int cmdDataLen, short[] responseBuf, int[] outLen) {
        // Returns 0 once a full response is in responseBuf and its length in outLen[0]. Returns
        // -530573567 or -530573566 on timeout, disconnect, write failure or a malformed status.
        // reset runs first so that replies left over from an earlier exchange are not taken as
        // answers to this one.
        long dwLastRecvTime = SystemClock.elapsedRealtime();
        reset();
        long dwLastActiveTime2;
        int nStage;
        long dwLastSendTime;
        // With a known opcode, the next APDU flips between opcodes 0 and 8 and sending starts at
        // once; otherwise stage 0 first probes the device with status requests.
        if (gotKey) {
            lastApduOp2 = !lastApduOp2;
            dwLastActiveTime2 = dwLastRecvTime;
            // Backdating the last send by 50 s makes the first pass send immediately.
            dwLastSendTime = dwLastRecvTime - 50000L;
            nStage = 2;
        } else {
            EsLog.i(TAG, "g_bGotKeyLastAPDUOP: " + gotKey);
            reset();
            dwLastActiveTime2 = dwLastRecvTime;
            dwLastSendTime = dwLastRecvTime - 50000L;
            nStage = 0;
        }

        int dwSendTimes = 0;
        long dwLastBusyTime = 0L;
        long dwPackageTime = 0L;
        int bCmdSended = 0;
        boolean bFakeTimeout = false;
        int bApduSent = 0;
        int nKeyDataLen = 0;
        int nStartRecvIndex = 0;
        int nRequestRespondLen = 0;
        long dwLastActiveTime = dwLastActiveTime2;

        // Each pass may send one frame (a first send, a resend or a chunk request), then waits
        // briefly for input and handles every queued frame.
        while (!isDisconnected()) {
            long dwTime = SystemClock.elapsedRealtime();
            // The per-send timeout grows by one millisecond per byte of the APDU frame just sent.
            // Example: a 109-byte APDU frame gives 5109 ms, and the whole exchange fails if
            // nothing is received for 3 * 5109 = 15327 ms.
            long dwTimeout = dwPackageTime + 5000L;
            if (dwTime - dwLastRecvTime >= 3L * dwTimeout) {
                EsLog.i(TAG, "dwTime: " + dwTime + ", dwLastRecvTime: " + dwLastRecvTime + ", dwLastSendTime"
                        + dwLastSendTime + ", dwLastBusyTime" + dwLastBusyTime + "dwLastActivetime" + dwLastActiveTime
                        + ", dwLastActivetime2:" + dwLastActiveTime2);
                return -530573567;
            }

            int nSendTimes;
            // Stage 0 repeats a status request (opcode 1) every second until any frame arrives.
            if (nStage == 0 && dwTime - dwLastSendTime >= 1000L) {
                EsLog.i(TAG, "Log: nStage == STAGE_TESTCOMM && (dwTime-dwLastSendTime) >= 1000");
                int nStatusRequestLen = buildFrame((short) 1, null, 0, statusRequestBuf, statusRequestBuf.length);
                if (writeFrame(statusRequestBuf, nStatusRequestLen) != 0) {
                    EsLog.i(TAG, "Log: nStage == STAGE_TESTCOMM && (dwTime-dwLastSendTime) >= 1000 and OP_REQUEST_STATUS");
                    return -530573567;
                }

                dwLastSendTime = SystemClock.elapsedRealtime();
                nSendTimes = dwSendTimes;
            } else if (bCmdSended == 0 || dwTime - dwLastBusyTime > 3000L) {
                if (bCmdSended != 0 && dwTime - dwLastBusyTime > 3000L) {
                    nSendTimes = dwSendTimes;
                    bCmdSended = 0;
                } else if (bFakeTimeout || dwTime - dwLastSendTime >= dwTimeout) {
                    EsLog.i(TAG, bFakeTimeout ? "Log:bFakeTimeOut:true" : "Log:超时SERIAL_TIMEOUT后重发");
                    nSendTimes = dwSendTimes + 1;
                    // The check uses the count before this send, so sends proceed while the count
                    // is 0 to 5, and the attempt made once it has reached 6 fails.
                    if (dwSendTimes > 5) {
                        EsLog.i("serial protocol", String.format("Send time exceed %d\r\n", 5));
                        return -530573567;
                    }

                    if (nStage != 1) {
                        if (nStage == 2) {
                            EsLog.e(TAG, "Log: STAGE_SEND");
                            int nFrameLen;
                            // Once the APDU has gone out, a further timeout asks for status
                            // instead of resending the APDU; the status reply then decides whether
                            // it is resent.
                            if (bApduSent != 0) {
                                parseState = 0;
                                nFrameLen = buildFrame((short) 1, null, 0, statusRequestBuf, statusRequestBuf.length);
                                EsLog.e(TAG, "bCmdSend, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                                dwPackageTime = 0L;
                            } else {
                                // Uses opcode 8 or 0 according to lastApduOp2; dwPackageTime
                                // lengthens the timeout by the frame size.
                                nFrameLen = buildFrame((short) (lastApduOp2 ? 8 : 0), cmdData, cmdDataLen, statusRequestBuf, statusRequestBuf.length);
                                dwPackageTime = nFrameLen;
                            }

                            EsLog.i(TAG, "Log: STAGE_SEND, SerialSendData(" + (0 != bApduSent ? "OP_REQUEST_STATUS" : (lastApduOp2 ? "OP_SEND_APDU2" : "OP_SEND_APDU")) + ") ");
                            if (0 != writeFrame(statusRequestBuf, nFrameLen)) {
                                EsLog.i(TAG, "Log: STAGE_SEND, SerialSendData(" + (0 != bApduSent ? "OP_REQUEST_STATUS" : (lastApduOp2 ? "OP_SEND_APDU2" : "OP_SEND_APDU")) + ") != 0");
                                return -530573567;
                            }

                            dwLastSendTime = SystemClock.elapsedRealtime();
                            bApduSent = 1;
                        } else {
                            // Reached in stage 3 and in any stage not handled above. Asks for
                            // status, then polls up to 500 times, waiting at most 10 ms each,
                            // until a frame is queued.
                            if (nStage != 4) {
                                EsLog.i("serial protocol", String.format("nop, request status@%d\r\n", Long.valueOf(SystemClock.elapsedRealtime())));
                                parseState = 0;
                                int nFrameLen = buildFrame((short) 1, null, 0, statusRequestBuf, statusRequestBuf.length);
                                EsLog.e(TAG, "nStage==default, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                                if (0 != writeFrame(statusRequestBuf, nFrameLen)) {
                                    return -530573567;
                                }

                                dwLastSendTime = SystemClock.elapsedRealtime();

                                for (int dwDelayTimes = 0; dwDelayTimes < 500; dwDelayTimes++) {
                                    acquireWithTimeout(dataAvailable);
                                    if (readAndParse() > 0) {
                                        break;
                                    }

                                    if (isDisconnected()) {
                                        return -530573567;
                                    }
                                }
                            } else {
                                EsLog.i(TAG, "Log: STAGE_RECVLEN");
                                // A real timeout in stage 4 drops back to polling status in stage
                                // 3; a forced pass requests the next chunk instead.
                                if (!bFakeTimeout) {
                                    EsLog.i(TAG, String.format("fetch respond time out@%d", Long.valueOf(SystemClock.elapsedRealtime())));
                                    parseState = 0;
                                    int nFrameLen = buildFrame((short) 1, null, 0, statusRequestBuf, statusRequestBuf.length);
                                    EsLog.e(TAG, "!bFakeTimeout, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                                    if (0 != writeFrame(statusRequestBuf, nFrameLen)) {
                                        return -530573567;
                                    }

                                    dwLastSendTime = SystemClock.elapsedRealtime();
                                    nStage = 3;
                                } else {
                                    // Chunk requests triggered by a received chunk do not use up
                                    // the resend budget.
                                    if (nSendTimes > 0) {
                                        --nSendTimes;
                                    }

                                    // Chunk request (opcode 2): start offset and length, each sent
                                    // as two big-endian bytes.
                                    nRequestRespondLen = computeChunkLength(nStartRecvIndex, nKeyDataLen);
                                    requestBuf[0] = (short) (nStartRecvIndex >> 8);
                                    requestBuf[1] = (short) (nStartRecvIndex & 255);
                                    requestBuf[2] = (short) (nRequestRespondLen >> 8);
                                    requestBuf[3] = (short) (nRequestRespondLen & 255);
                                    int nFrameLen = buildFrame((short) 2, requestBuf, 4, statusRequestBuf, statusRequestBuf.length);
                                    if (0 != writeFrame(statusRequestBuf, nFrameLen)) {
                                        return -530573567;
                                    }

                                    dwLastSendTime = SystemClock.elapsedRealtime();
                                }
                            }

                            dwPackageTime = 0L;
                        }
                    } else {
                        // Stage 1: ask the device for its status.
                        EsLog.e(TAG, "Log: STAGE_NONE");
                        int nFrameLen = buildFrame((short) 1, null, 0, statusRequestBuf, statusRequestBuf.length);
                        EsLog.i(TAG, "nStage==STAGE_NONE, OP_REQUEST_STATUS, " + SystemClock.elapsedRealtime());
                        if (0 != writeFrame(statusRequestBuf, nFrameLen)) {
                            return -530573567;
                        }

                        dwLastSendTime = SystemClock.elapsedRealtime();
                        dwPackageTime = 0L;
                    }
                } else {
                    nSendTimes = dwSendTimes;
                }
            } else {
                nSendTimes = dwSendTimes;
            }

            // Blocks on the semaphore only when nothing is queued, and for at most 10 ms.
            dwLastActiveTime = SystemClock.elapsedRealtime();
            if (readAndParse() <= 0) {
                acquireWithTimeout(dataAvailable);
            }

            dwLastActiveTime2 = SystemClock.elapsedRealtime();
            // bFakeTimeout only applies to the next pass, so it is cleared before the events below
            // may set it again.
            bFakeTimeout = false;

            // Each popped frame's first byte is the event code, and its receive time replaces
            // dwLastRecvTime, which keeps the overall timeout from firing while the device is
            // answering.
            while (readAndParse() > 0) {
                popFrame(eventCode, eventTime, eventLength, recvBuf);
                short nReturnCode = eventCode[0];
                dwLastRecvTime = eventTime[0];
                int nRecvLen = eventLength[0];
                EsLog.i("Event", String.format("Recv event %X, %dB, %d @%d\r\n", Short.valueOf(nReturnCode), Integer.valueOf(nRecvLen), Long.valueOf(dwLastRecvTime), Long.valueOf(SystemClock.elapsedRealtime())));
                // Any received frame shows the link works, so stage 0 ends.
                if (nStage == 0) {
                    nStage = 1;
                }

                switch (nReturnCode) {
                    // Acknowledgement of the APDU moves stage 2 to receiving.
                    case 128: {
                        EsLog.d(TAG, "[OP_CODE] OP_ACK");
                        if (nStage == 2) {
                            nStage = 3;
                        }

                        EsLog.d(TAG, "SendApdu get ack");
                        bCmdSended = 0;
                        break;
                    }
                    case 129: {
                        EsLog.d(TAG, "[OP_CODE] OP_NAK");
                        EsLog.d(TAG, "get nak");
                        // Negative acknowledgement: force the last frame to be sent again.
                        dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                        bFakeTimeout = true;
                        bCmdSended = 0;
                        break;
                    }
                    case 130: {
                        EsLog.d(TAG, "[OP_CODE] OP_BUSY");
                        // Busy: stage 1 answers with an opcode-4 frame, and stages 3 and up start
                        // the resend count over. The payload is passed to EsBleManger.notifyBusy,
                        // and further sends wait 3000 ms from this frame's time.
                        if (1 == nStage) {
                            int nFrameLen = buildFrame((short) 4, null, 0, statusRequestBuf, statusRequestBuf.length);
                            if (0 != writeFrame(statusRequestBuf, nFrameLen)) {
                                return -530573566;
                            }

                            dwLastSendTime = SystemClock.elapsedRealtime();
                            nStage = 1;
                        }

                        if (3 <= nStage) {
                            nSendTimes = 0;
                        }

                        if (nRecvLen >= 0) {
                            short[] statusResponse = new short[nRecvLen];
                            if (nRecvLen > 0) {
                                System.arraycopy(recvBuf, 0, statusResponse, 0, nRecvLen);
                            }

                            EsBleManger.notifyBusy(statusResponse);
                            EsLog.e(TAG, "busy wating1");
                        }

                        EsLog.e(TAG, "busy wating");
                        bCmdSended = 1;
                        dwLastBusyTime = dwLastRecvTime;
                        break;
                    }
                    case 131: {
                        EsLog.d(TAG, "[OP_CODE] OP_STATUS");
                        // A status payload is four bytes: the key status in byte 0 (0 is
                        // rejected), the response length big-endian in bytes 1-2, and the device's
                        // last APDU opcode in byte 3.
                        if (4 != nRecvLen) {
                            return -530573566;
                        }

                        if (0 == recvBuf[0]) {
                            return -530573566;
                        }

                        String mismatchLog;
                        statusMismatch:
                        {
                            // Learns the opcode. A last opcode of 0 or 255 means the next APDU
                            // uses 8, and a last opcode of 8 means it uses 0; any other value
                            // fails.
                            if (!gotKey) {
                                short nLastOp = recvBuf[3];
                                if (nLastOp != 0 && nLastOp != 255) {
                                    if (nLastOp != 8) {
                                        return -530573566;
                                    }

                                    gotKey = true;
                                    lastApduOp2 = false;
                                } else {
                                    gotKey = true;
                                    lastApduOp2 = true;
                                }
                            } else if (lastApduOp2 != (recvBuf[3] == 8)) {
                                dwLastSendTime = SystemClock.elapsedRealtime() - 5000L + 100L;
                                mismatchLog = "OP_STATUS && g_bKeyLastAPDUOP != (s_s2RecvBufferTmp[3] == OP_SEND_APDU2), bFakeTimeOut: true";
                                break statusMismatch;
                            }

                            // Stage 1: status 2 gets an opcode-4 frame and marks the device busy;
                            // status 1, 3 or 4 moves to stage 2 and forces the APDU out; any other
                            // status waits.
                            if (1 == nStage) {
                                short nKeyStatus = recvBuf[0];
                                if (nKeyStatus != 2) {
                                    if (nKeyStatus != 1 && nKeyStatus != 4) {
                                        if (nKeyStatus != 3) {
                                            bCmdSended = 0;
                                            break;
                                        }

                                        dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                        EsLog.d(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: true");
                                    } else {
                                        dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                        EsLog.d(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RECVING, bFakeTimeOut: true");
                                    }

                                    bFakeTimeout = true;
                                    nStage = 2;
                                    bCmdSended = 0;
                                    break;
                                }

                                int nFrameLen = buildFrame((short) 4, null, 0, statusRequestBuf, statusRequestBuf.length);
                                if (0 != writeFrame(statusRequestBuf, nFrameLen)) {
                                    return -530573566;
                                }

                                dwLastSendTime = SystemClock.elapsedRealtime();
                                dwLastBusyTime = dwLastRecvTime;
                                nStage = 1;
                                bCmdSended = 1;
                                break;
                            }

                            // Stage 3: status 2 means busy, status 3 means the response is ready
                            // and switches to chunked reading from offset 0, and status 4 fails.
                            // In stage 4, a status of 4 fails.
                            if (2 != nStage) {
                                if (3 != nStage) {
                                    if (4 == nStage && recvBuf[0] == 4) {
                                        return -530573567;
                                    }

                                    bCmdSended = 0;
                                    break;
                                }

                                EsLog.i(TAG, "SendApdu getSTAGE_RECV");
                                short nKeyStatus = recvBuf[0];
                                if (nKeyStatus != 2) {
                                    if (nKeyStatus == 3) {
                                        // Example: bytes 1-2 of 0x01 0x2C give 1 * 256 + 44 = 300;
                                        // lengths above 4096, the size of recvBuf, fail.
                                        nKeyDataLen = recvBuf[1] * 256 + recvBuf[2];
                                        if (nKeyDataLen > recvBuf.length) {
                                            return -530573566;
                                        }

                                        dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                        EsLog.i(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: true");
                                        bFakeTimeout = true;
                                        nStage = 4;
                                        bCmdSended = 0;
                                        nStartRecvIndex = 0;
                                        break;
                                    }

                                    if (nKeyStatus == 4) {
                                        return -530573567;
                                    }

                                    bCmdSended = 0;
                                    break;
                                }

                                dwLastBusyTime = dwLastRecvTime;
                                bCmdSended = 1;
                                break;
                            }

                            // Stage 2: status 2 means busy, status 3 starts chunked reading, and
                            // status 1 or 4 is checked against the opcode just sent.
                            short nKeyStatus = recvBuf[0];
                            if (nKeyStatus == 2) {
                                dwLastBusyTime = dwLastRecvTime;
                                bCmdSended = 1;
                                break;
                            }

                            if (nKeyStatus != 1 && nKeyStatus != 4) {
                                if (nKeyStatus == 3) {
                                    nKeyDataLen = recvBuf[1] * 256 + recvBuf[2];
                                    if (nKeyDataLen > recvBuf.length) {
                                        EsLog.e(TAG, "OP_STATUS && nKeyDataLen > s_s2RecvBufferTmp.length, bFakeTimeOut: " + bFakeTimeout);
                                        return -530573566;
                                    }

                                    dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                                    EsLog.i(TAG, "OP_STATUS && s_s2RecvBufferTmp[0] == KEY_STATUS_RESPOND, bFakeTimeOut: " + bFakeTimeout);
                                    nStartRecvIndex = 0;
                                    bFakeTimeout = true;
                                    nStage = 4;
                                }

                                bCmdSended = 0;
                                break;
                            }

                            // If byte 3 equals the opcode in use, nothing is resent; otherwise the
                            // resend path below runs.
                            if (recvBuf[3] == (lastApduOp2 ? 8 : 0)) {
                                bCmdSended = 0;
                                break;
                            }

                            dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                            mismatchLog = "OP_STATUS && s_s2RecvBufferTmp[3] != (g_bKeyLastAPDUOP ? OP_SEND_APDU2 : OP_SEND_APDU), bFakeTimeOut: true";
                        }

                        // the key reports another APDU than the last one sent: resend it
                        EsLog.e(TAG, mismatchLog);
                        // Clearing bApduSent makes stage 2 send the APDU itself again, rather than
                        // a status request.
                        bFakeTimeout = true;
                        nStage = 2;
                        bCmdSended = 0;
                        bApduSent = 0;
                        break;
                    }
                    case 132: {
                        EsLog.d(TAG, "[OP_CODE] OP_SHORT_RESPOND");
                        // A short response arrives whole in one frame of at least two bytes; in
                        // stages 3 and 4 it completes the exchange.
                        if (nRecvLen < 2) {
                            return -530573566;
                        }

                        if (3 != nStage && 4 != nStage) {
                            bCmdSended = 0;
                            break;
                        }

                        System.arraycopy(recvBuf, 0, responseBuf, 0, nRecvLen);
                        outLen[0] = nRecvLen;
                        bCmdSended = 0;
                        nStage = 5;
                        break;
                    }
                    case 133: {
                        EsLog.d(TAG, "[OP_CODE] OP_RESPOND");
                        // In stage 4, each chunk must have exactly the requested length and is
                        // appended at nStartRecvIndex. Overshooting the announced total fails,
                        // reaching it completes the exchange, and otherwise the next chunk request
                        // is forced. Outside stage 4 the frame is ignored.
                        if (nRecvLen <= 0) {
                            return -530573566;
                        }

                        if (4 == nStage) {
                            if (nRequestRespondLen != nRecvLen) {
                                EsLog.e(TAG, "OP_RESPOND && nRequestRespondLen != nRecvLen, bFakeTimeOut: " + bFakeTimeout);
                                bCmdSended = 0;
                                break;
                            }

                            System.arraycopy(recvBuf, 0, responseBuf, nStartRecvIndex, nRecvLen);
                            nStartRecvIndex += nRecvLen;
                            if (nStartRecvIndex > nKeyDataLen) {
                                return -530573566;
                            }

                            if (nStartRecvIndex == nKeyDataLen) {
                                outLen[0] = nKeyDataLen;
                                nStage = 5;
                                bCmdSended = 0;
                                break;
                            }

                            dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                            EsLog.i(TAG, "OP_RESPOND && STAGE_RECVLEN == nStage, bFakeTimeOut: true");
                            bFakeTimeout = true;
                        }

                        bCmdSended = 0;
                        break;
                    }
                    case 134: {
                        EsLog.d(TAG, "[OP_CODE] OP_VERSION");
                        // A version reply in stage 0 or 1 moves to stage 1 and forces a status
                        // request.
                        if (0 != nStage && 1 != nStage) {
                            bCmdSended = 0;
                            break;
                        }

                        dwLastSendTime = SystemClock.elapsedRealtime() - 5000L;
                        EsLog.i(TAG, "OP_VERSION && nStage == STAGE_TESTCOMM || nStage == STAGE_NONE, bFakeTimeOut: true");
                        bFakeTimeout = true;
                        nStage = 1;
                        bCmdSended = 0;
                        break;
                    }
                    default:
                        bCmdSended = 0;
                        break;
                }

                // Stops handling frames once the response is complete; any later frames are
                // discarded by the next reset.
                if (nStage >= 5) {
                    break;
                }
            }

            // Saving the count here keeps the decrements and busy resets made during this pass.
            dwSendTimes = nSendTimes;
            if (nStage >= 5) {
                if (nStage >= 5) {
                    return 0;
                }

                return -530573567;
            }
        }

        EsLog.i(TAG, "Log: IsDisconnectOrError()");
        return -530573567;
    }

    // Takes the oldest received frame: its first byte is the event code, the rest the payload
    static private int popFrame(short[] event_code, long[] event_time, int[] length, short[] payload) {
        // The defaults report event 255 with no payload when nothing is queued. Returns the stored
        // size (command plus payload), or 0 when the queue is empty.
        length[0] = 0;
        event_code[0] = 255;
        readAndParse();
        awaitPermit(bufferLock);
        // readIndex advances past the frame even when its payload was too large to hand over.
        int nFrameIndex = readIndex % BLUETOOTH_LOG_FRAME_MAXCOUNT;
        if (writeIndex <= readIndex) {
            bufferLock.release();
            return 0;
        } else {
            event_time[0] = frameTimes[nFrameIndex];
            int dataSize = frameLengths[nFrameIndex];
            // a frame whose payload does not fit is handed on as an unknown event without payload
            if (dataSize - 1 <= payload.length) {
                length[0] = dataSize - 1;
                if (dataSize > 0) {
                    event_code[0] = frameData[nFrameIndex * BLUETOOTH_LOG_FRAME_MAXSIZE + 0];
                }

                if (dataSize > 1) {
                    System.arraycopy(frameData, nFrameIndex * BLUETOOTH_LOG_FRAME_MAXSIZE + 1, payload, 0, length[0]);
                }
            }

            ++readIndex;
            bufferLock.release();
            return dataSize;
        }
    }

    public static void setTransport(Object lowerTransport) {
        // A non-null object that is not a BleTransport throws ClassCastException. Zeroing
        // connectTime makes the next transceive reset gotKey and ackReceived, because 0 differs
        // from any nonzero connect time and a zero connect time triggers the reset as well.
        transport = (BleTransport) lowerTransport;
        connectTime = 0;
        gotKey = false;
        parseState = 0;
    }

    /**
     * With no transport, the link counts as connected.
     */
    private static boolean isDisconnected() {
        boolean disconnected = false;
        if (transport != null) {
            disconnected = transport.isDisconnected();
        }

        return disconnected;
    }

    /**
     * Waits at most 10 ms; an interruption is printed and reported as no permit acquired.
     */
    private static boolean acquireWithTimeout(Semaphore semaphore) {
        boolean acquired = false;

        try {
            acquired = semaphore.tryAcquire(10L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return acquired;
    }

    /**
     * Chunk sizes shrink by one per chunk: 258, 257, 256 and so on. The loop counts how many
     * chunks lie before start, assuming the earlier chunks had those sizes. Example: for a total
     * of 600, start 0 gives 258, start 258 gives 257, and start 515 gives min(85, 256) = 85.
     */
    static private int computeChunkLength(int start, int total) {
        int byteIndex = 0;
        int requestSize = 0;

        for (int packetSize = 258; byteIndex < start; ++requestSize) {
            byteIndex += packetSize - requestSize;
        }

        return min(total - start, 258 - requestSize);
    }

    /**
     * Discards everything received so far: the transport's pending data, the queued frames and the
     * semaphore permits that announced them. The parser state is not touched.
     */
    private static void reset() {
        if (transport != null) {
            transport.flush();
        }

        awaitPermit(bufferLock);
        readIndex = writeIndex;

        while (dataAvailable.tryAcquire()) {
        }

        bufferLock.release();
    }

    /**
     * Blocks until a permit is free; an interruption is printed and the method returns without a
     * permit.
     */
    private static void awaitPermit(Semaphore semaphore) {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    // Reads pending bytes, parses them into frames and returns the number of queued frames
    private static int readAndParse() {
        // Bytes are widened to 0-255 so they can be compared with 255 and 170.
        int i = transport != null ? transport.read(readBuffer) : 0;

        for (int pos = 0; pos < i; ++pos) {
            rawBytes[pos] = (short) (readBuffer[pos + 0] & 255);
        }

        int pos = 0;
        while (pos < i) {
            switch (parseState) {
                case 0:
                    // skip bytes until the first sync byte
                    while (pos < i) {
                        short value = rawBytes[pos];
                        pos++;
                        if (value == 255) {
                            parseState = 1;
                            break;
                        }
                    }
                    break;
                case 1:
                    // A repeated 255 keeps waiting for 170, so FF FF AA still syncs.
                    if (170 == rawBytes[pos]) {
                        parseState = 2;
                    } else if (255 == rawBytes[pos]) {
                        parseState = 1;
                    } else {
                        parseState = 0;
                    }
                    pos++;
                    break;
                case 2:
                    frameBuf[0] = rawBytes[pos++];
                    parseState = 3;
                    break;
                case 3:
                    frameBuf[1] = rawBytes[pos++];
                    parseState = 4;
                    break;
                case 4:
                    frameBuf[2] = rawBytes[pos++];
                    parseState = 5;
                    break;
                case 5:
                    frameBuf[3] = rawBytes[pos++];
                    // The two length bytes must equal the inverses of the next two. The length
                    // minus 2 is the command plus payload count, which must be 1 to 8183 so the
                    // frame fits frameBuf (8183 + 6 = 8189, within 8192).
                    if (frameBuf[0] == (~frameBuf[2] & 255) && frameBuf[1] == (~frameBuf[3] & 255)) {
                        payloadLength = frameBuf[0] * 256 + frameBuf[1];
                        if (payloadLength < 3L || (payloadLength -= 2L) > 8183L) {
                            parseState = 0;
                            break;
                        }

                        payloadPos = 4L;
                        parseState = 6;
                    } else {
                        parseState = 0;
                    }
                    break;
                case 6:
                    // Copies as much of the body as this read holds; the rest arrives on later
                    // calls.
                    int dwDataLen = min(i - pos, (int) (payloadLength + 4L - payloadPos));
                    System.arraycopy(rawBytes, pos, frameBuf, (int) payloadPos, dwDataLen);
                    pos += dwDataLen;
                    payloadPos += dwDataLen;
                    if (payloadPos == payloadLength + 4L) {
                        parseState = 7;
                    }
                    break;
                case 7:
                    frameBuf[(int) (payloadLength + 4L)] = rawBytes[pos++];
                    parseState = 8;
                    break;
                case 8:
                    frameBuf[(int) (4L + payloadLength + 1L)] = rawBytes[pos++];
                    // The CRC over the length bytes, the body and the received CRC is 0 for an
                    // intact frame; a frame that fails the check is dropped without notice.
                    int nCrc16 = crc16(frameBuf, 0, (int) (payloadLength + 6L));
                    if (nCrc16 == 0) {
                        short[] nFrameDataEx = frameBuf;
                        int size = (int) payloadLength;
                        int nFrameIndex = writeIndex % BLUETOOTH_LOG_FRAME_MAXCOUNT;
                        awaitPermit(bufferLock);
                        // A frame whose command byte is 144 marks the name as acknowledged, in
                        // addition to being queued.
                        if (size > 0 && nFrameDataEx[4] == 144) {
                            ackReceived = true;
                        }

                        long dwTime = SystemClock.elapsedRealtime();
                        frameTimes[nFrameIndex] = dwTime;
                        frameLengths[nFrameIndex] = size;
                        System.arraycopy(nFrameDataEx, 4, frameData, nFrameIndex * BLUETOOTH_LOG_FRAME_MAXSIZE, size);
                        ++writeIndex;
                        // ring buffer full: drop the oldest frame
                        if (writeIndex - readIndex >= BLUETOOTH_LOG_FRAME_MAXCOUNT) {
                            ++readIndex;
                        }

                        bufferLock.release();
                        dataAvailable.release();
                    }

                    parseState = 0;
                    break;
                default:
                    pos++;
                    parseState = 0;
            }
        }

        // Returns the queued count, which includes frames parsed by earlier calls.
        awaitPermit(bufferLock);
        i = writeIndex - readIndex;
        bufferLock.release();
        return i;
    }

    private static boolean sendDeviceName() {
        // Sends the adapter's name in a 41-byte frame with command 16 and a 32-byte name field,
        // truncated or zero-padded. The name is encoded as GBK, or with the platform default if
        // GBK is unavailable. Makes up to three sends, each waiting about 3 s (600 polls 5 ms
        // apart) for ackReceived. Returns whether the acknowledgement arrived; ackReceived is not
        // cleared here, so an earlier acknowledgement also counts.
        if (null == BluetoothHolder.adapter) {
            EsLog.e(TAG, "no bluetoothAdapter, can not get bluetooth name");
            return false;
        } else {
            String bleName = BluetoothHolder.adapter.getName();
            EsLog.i(TAG, "sendLocalName: " + bleName);
            if (null == bleName) {
                // radio off or no name yet: nothing to send, as with no adapter
                return false;
            }
            byte[] bBleNameByte;

            try {
                bBleNameByte = bleName.getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                bBleNameByte = bleName.getBytes();
                e.printStackTrace();
            }

            // fixed-size frame with a 32-byte name field
            short[] nameFrame = {255, 170, 0, 35, 255, 220, 16};
            // The header matches what buildFrame produces for a 32-byte payload: length 35 (32 +
            // 3) and its inverse.
            short[] frame = new short[41];
            System.arraycopy(nameFrame, 0, frame, 0, 7);
            // Signed bytes are stored as they are; writeFrame and crc16 use only the low eight
            // bits, so the sign does not matter.
            short[] bleNameSigned = new short[bBleNameByte.length];

            for (int i = 0; i < bleNameSigned.length; ++i) {
                bleNameSigned[i] = (short) bBleNameByte[i];
            }

            System.arraycopy(bleNameSigned, 0, frame, 7, bleNameSigned.length > 32 ? 32 : bleNameSigned.length);
            // The CRC covers indices 2 to 38 and is stored in 39 and 40, as in buildFrame.
            int crc = crc16(frame, 2, 37);
            frame[39] = (short) (crc >> 8);
            frame[40] = (short) (crc & 255);

            for (int i = 0; i < 3; ++i) {
                if (writeFrame(frame, 41) != 0) {
                    EsLog.i(TAG, "sendNameApdu failed");
                    return false;
                }

                for (int j = 0; j < 3000; j += 5) {
                    readAndParse();
                    if (ackReceived) {
                        EsLog.i(TAG, "sendNameApdu get ack, i:" + i + ", j: " + j);
                        break;
                    }

                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // One more parse after the wait catches an acknowledgement that arrived during the
                // last sleep.
                readAndParse();
                if (ackReceived) {
                    EsLog.i(TAG, "sendNameApdu get ack, i:" + i);
                    break;
                }
            }

            readAndParse();
            return ackReceived;
        }
    }
}
