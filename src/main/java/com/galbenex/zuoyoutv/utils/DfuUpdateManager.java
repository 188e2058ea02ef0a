/*
 * Polls Android's USB device list for gamepads from a fixed ID table. It reads the firmware
 * version from a matching gamepad in its normal mode, or flashes firmware to one in its boot mode,
 * and reports each step to a single listener. Two repeating handler messages drive it: message 3,
 * started by the constructor, tracks plug and unplug, and message 2, started by start(), picks the
 * matching device, gets permission and calls reBootOrUpdate. That method either reads the version
 * through getVersion and readFromUsb, or opens the boot-mode device and hands its OUT endpoint and
 * open connection to onDownLoad. update then flashes an image through updateFw, which erases
 * pages, writes 64-byte checksummed and byte-substituted reports, and ends with a final command.
 * idEntity, versionCode, the isUpdate field and the endpoint fields carry state from one step to
 * the next.
 */
package com.galbenex.zuoyoutv.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.galbenex.zuoyoutv.config.Constants;
import com.galbenex.zuoyoutv.entity.IdEntity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class DfuUpdateManager {
    private List<IdEntity> idEntities;
    /**
     * Table entry matched by the last runTask scan, or a zeroed placeholder after start(); every
     * ID check, the version command and the names given to the listener use it.
     */
    private IdEntity idEntity;

    /**
     * Device seen by the previous checkUsbChanged poll, compared against the new one to spot plug
     * and unplug; getVersion clears it so the next poll reports the device again.
     */
    private UsbDevice lastUsbDevice;

    public Handler getHandler() {
        return handler;
    }

    /**
     * Gamepad-mode device from the last reBootOrUpdate, reused by the message-1 retry and by
     * bootcmd.
     */
    private UsbDevice mVersionDevice;
    private UsbDeviceConnection mVersionConnection;
    private UsbEndpoint mVersionEndpoint;
    private UsbInterface mIntf;
    public UsbManager manager = null;
    private UsbInterface mUsbInterface;
    private static DfuUpdateManager dfuUpdateManager;

    public int isBoot = 0;
    /**
     * 0 until runTask handles a device, then 1 for gamepad mode or 2 for boot mode;
     * checkUsbChanged and start() set it back to 0.
     */
    public int isUpdate = 0;
    /**
     * Sent as the first byte of the bootcmd command.
     */
    public int ridgamepad = 2;
    public int ridboot = 3;
    /**
     * Set by reBootOrUpdate from the boot-mode interface and read by setReport for every report
     * that update sends.
     */
    private UsbEndpoint usbEndpointout = null;
    private UsbEndpoint usbEndpointin = null;

    private Timer timer = new Timer();


    /**
     * Message 1 retries the version read, command and reply. Message 2 runs runTask and message 3
     * runs checkUsbChanged, and both repost themselves every 2000 ms until removeMessages cancels
     * them.
     */
    private final Handler handler = new Handler(msg -> {
        if (msg.what == 1) {
            getVersion(mVersionDevice);
        } else if (msg.what == 2) {
            runTask();
            getHandler().sendEmptyMessageDelayed(2, 2000);
        } else if (msg.what == 3) {
            checkUsbChanged();
            getHandler().sendEmptyMessageDelayed(3, 2000);
        }
        return false;
    });

    private DfuUpdateListener dfuUpdateListener;

    private Context context;

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * runTask registers this just before each permission request and it unregisters itself on the
     * first permission broadcast. A denied request does nothing, and since runTask has already set
     * isUpdate, permission is not asked again until isUpdate is cleared.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                context.unregisterReceiver(this);
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        reBootOrUpdate(device);
                    }
                }
            }
        }
    };

    /**
     * Keeps the first Context it is given, and later calls return the same instance whatever they
     * pass. The handler binds to the Looper of the thread that first runs this, so that thread
     * must have one, and all polling runs there.
     */
    public static DfuUpdateManager getInstance(Context context) {
        if (dfuUpdateManager == null) {
            synchronized (DfuUpdateManager.class) {
                if (dfuUpdateManager == null) {
                    dfuUpdateManager = new DfuUpdateManager(context);
                }
            }
        }
        return dfuUpdateManager;
    }

    private DfuUpdateManager(Context context) {
        this.manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.context = context;
        init();
        // Clearing before posting keeps a single message-3 chain, and plug tracking starts here,
        // before start() is ever called.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    private void init() {
        addId();

    }

    /**
     * Resets the handled mode, the version and the matched entry, then restarts the message-2
     * chain; removing pending messages first keeps repeated start() calls from running parallel
     * chains.
     */
    public void start() {
        LogUtils.d("dfu start");
        isUpdate = 0;
        versionCode = DEFAULT_VERSION_CODE;
        idEntity = new IdEntity(0, 0, 0, 0, "");

        getHandler().removeMessages(2);

        getHandler().sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * 手柄状态变化
     */
    private void checkUsbChanged() {
        HashMap<String, UsbDevice> usbList = manager.getDeviceList();
        UsbDevice usbDevice = findDevice(usbList, false);
        // Only a change between present and absent fires usbChanged, so swapping one matching
        // device for another within one 2 s interval fires nothing. The name comes from idEntity,
        // which only runTask's scan sets.
        if (usbDevice != null && lastUsbDevice == null || usbDevice == null && lastUsbDevice != null) {
            LogUtils.d("usbdevice changed usbdevice is null=" + (usbDevice == null));
            dfuUpdateListener.usbChanged(usbDevice, idEntity.getName(), versionCode);
            isUpdate = 0;
        }
        lastUsbDevice = usbDevice;
    }

    private void runTask() {
        HashMap<String, UsbDevice> usbList = manager.getDeviceList();
        UsbDevice usbDevice = findDevice(usbList, true);
        LogUtils.d("usbdevice is null=" + (usbDevice == null) + "isupdate=" + isUpdate);
        if (usbDevice != null) {
            //升级和阅读固件只能做一次
            // Once for gamepad mode (isUpdate 1) and once for boot mode (2), until a plug change or
            // start() clears it.
            if (isNormal(usbDevice, idEntity) || isUpdate(usbDevice, idEntity)) {
                // Mode 2 for boot-mode IDs, else 1; e.g. after a gamepad version read (isUpdate
                // 1), the device coming back with boot-mode IDs gives mode 2 and is handled once
                // more.
                int mode = isUpdate(usbDevice, idEntity) ? 2 : 1;
                if (isUpdate == mode) {
                    return;
                }
                isUpdate = mode;
            }
            if (manager.hasPermission(usbDevice)) {
                reBootOrUpdate(usbDevice);
            } else {
                // The system adds EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to this broadcast when
                // the user answers, and usbReceiver then continues with reBootOrUpdate.
                final PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(
                        ACTION_USB_PERMISSION), 0);
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                context.registerReceiver(usbReceiver, filter);
                manager.requestPermission(usbDevice, pi);
            }
        }
    }


    /**
     * @param onlyNormal false 检测手柄是否热插拔，true 检测是否可连接手柄
     */
    private UsbDevice findDevice(HashMap<String, UsbDevice> usbList, boolean onlyNormal) {
        // Returns the first device, in the map's iteration order, whose IDs match any table entry
        // in gamepad or boot mode, or null if none does. Only with onlyNormal true does it also
        // store the matched entry in idEntity, so the plug check never changes the entry in use.
        LogUtils.d("usb 设备数=" + usbList.size());
        UsbDevice usbReturnDevice = null;
        for (Iterator<String> iterator = usbList.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            UsbDevice usbDevice = usbList.get(key);
            for (int i = 0; i < idEntities.size(); i++) {
                IdEntity entity = idEntities.get(i);
                if (isNormal(usbDevice, entity) || isUpdate(usbDevice, entity)) {
                    if (onlyNormal) {
                        idEntity = entity;
                    }
                    usbReturnDevice = usbDevice;
                    break;
                }
            }
            if (usbReturnDevice != null) {
                return usbReturnDevice;
            }
        }
        return usbReturnDevice;
    }

    /**
     * Each entry holds a gamepad-mode and a boot-mode vendor and product ID pair plus a name;
     * findDevice tries the entries in this order, and the name TCXF1 changes the version command.
     */
    private void addId() {
        idEntities = new ArrayList<>();
        IdEntity entity = new IdEntity(0x20BC, 0x503B, 0x0581, 0x011C, "TCA");
        idEntities.add(entity);
        IdEntity entity1 = new IdEntity(0x20BC, 0x5039, 0x0581, 0x011D, "TCB");
        idEntities.add(entity1);
        IdEntity entity2 = new IdEntity(0x20BC, 0x503C, 0x0581, 0x011E, "TCP");
        idEntities.add(entity2);
        IdEntity entity3 = new IdEntity(0x20BC, 0x5011, 0x0581, 0x011F, "TCA1");
        idEntities.add(entity3);
        IdEntity entity4 = new IdEntity(0x20BC, 0x503D, 0x0581, 0x0120, "TCXF1");
        idEntities.add(entity4);
    }


    /**
     * 獲取手柄固件當前版本
     *
     * @param device
     */
    private void getVersion(UsbDevice device) {
        // Runs only while versionCode is still -100 and the device has idEntity's gamepad IDs, so
        // once a version is read, later calls do nothing. It picks endpoints by position, 0 as IN
        // and 1 as OUT, not by direction. If the 8-byte write does not fail, readFromUsb reads the
        // reply before finally closes the connection; exceptions are dropped.
        LogUtils.d("getversion");
        if (versionCode == DEFAULT_VERSION_CODE && isNormal(device, idEntity)) {
            // Clearing this makes the next checkUsbChanged poll see the device as newly attached,
            // report usbChanged with the entry's name and current versionCode, and reset isUpdate.
            lastUsbDevice = null;
            UsbDeviceConnection connection = manager.openDevice(device);
            if (connection != null) {
                try {
                    byte[] versioncmd = new byte[8];
                    versioncmd[0] = 0x02;
                    versioncmd[1] = 0x10;
                    // Byte 2 is 8 for TCXF1 and 7 for every other entry; bytes 3 to 6 are fixed
                    // and byte 7 stays 0.
                    if (idEntity.getName().equals("TCXF1")) {
                        versioncmd[2] = 8;
                    } else {
                        versioncmd[2] = 7;
                    }
                    versioncmd[3] = 0x52;
                    versioncmd[4] = 0x45;
                    versioncmd[5] = 0x56;
                    versioncmd[6] = 0x45;
                    versioncmd[7] = 0;

                    UsbInterface intf = device.getInterface(0);
                    UsbEndpoint endpointin = intf.getEndpoint(0);
                    UsbEndpoint endpointout = intf.getEndpoint(1);
                    if (endpointin != null) {
                        connection.claimInterface(intf, true);
                        int i = connection.bulkTransfer(endpointout, versioncmd,
                                versioncmd.length, 0);
                        if (i >= 0) {
                            mVersionConnection = connection;
                            mVersionEndpoint = endpointin;
                            mIntf = intf;
                            readFromUsb();
                        }
                    }
                } catch (Exception e) {
                } finally {
                    connection.close();
                }
            }
        }
    }

    private void readFromUsb() {
        // Reads one 64-byte reply with a 100 ms timeout and then releases the interface. It relies
        // on the connection, endpoint and interface fields that getVersion sets just before the
        // call, while the connection is still open.
        LogUtils.d("readfromusb mVersionEndpoint is null=" + (mVersionEndpoint == null));
        if (mVersionEndpoint != null) {
            byte[] data = new byte[64];
            mVersionConnection.bulkTransfer(mVersionEndpoint, data, data.length, 100);
            mVersionConnection.releaseInterface(mIntf);
            StringBuilder sb = new StringBuilder(data.length);
            for (byte byteChar : data) {
                sb.append(String.format("%02X ", byteChar));
            }
            String msg = sb.toString();
            LogUtils.d(msg);
            // The prefix test on the hex string means byte 0 is 0x02 and byte 1 is 0x1C. Otherwise
            // command and read are retried every 2 s with no retry limit, one retry pending at a
            // time.
            if (msg.startsWith("02 1C")) {
                // The version is byte 13 read unsigned, so a raw 0x8C (-116 as a Java byte) gives
                // 140; storing it stops further getVersion calls.
                int v = data[13] & 0xFF;
                versionCode = v;
                if (dfuUpdateListener != null) {
                    //連接有效手柄
                    dfuUpdateListener.version(idEntity.getName(), v);
                }
            } else {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    private boolean isNormal(UsbDevice usbDevice, IdEntity idEntity) {
        // True only for a non-null device and entry whose gamepad-mode product and vendor IDs both
        // match; isUpdate below does the same with the boot-mode IDs.
        if(usbDevice!=null&&idEntity!=null){
            return usbDevice.getProductId() == idEntity.getPidgamepad() && usbDevice.getVendorId() == idEntity.getVidgamepad();
        }
        return false;
    }

    private boolean isUpdate(UsbDevice usbDevice, IdEntity idEntity) {
        if(usbDevice!=null&&idEntity!=null){
            return usbDevice.getProductId() == idEntity.getPidboot() && usbDevice.getVendorId() == idEntity.getVidboot();
        }
        return false;
    }

    private void reBootOrUpdate(UsbDevice device) {
        // For boot-mode IDs this opens a connection, keeps the last OUT and last IN endpoint of
        // interface 0, claims the interface, stops the runTask chain and passes the OUT endpoint
        // and open connection to onDownLoad; the connection is not closed here. For gamepad-mode
        // IDs it remembers the device and reads its version.
        LogUtils.d("rebootupdate device is null=" + (device == null));
        LogUtils.d("device.vid=" + device.getVendorId() + "device.pid=" + device.getProductId());
        LogUtils.d(new Gson().toJson(idEntity));
        if (device == null) return;
        if (isUpdate(device, idEntity)) {
            LogUtils.d("device is update status");
            // When no version was read in gamepad mode, version 0 is reported once and stored, so
            // the listener still gets a name and a code of 0 or more.
            if (versionCode == DEFAULT_VERSION_CODE) {
                LogUtils.d("device update status get version");
                dfuUpdateListener.version(idEntity.getName(), 0);
                versionCode = 0;
            }
            UsbDeviceConnection connection = manager.openDevice(device);
            mUsbInterface = device.getInterface(0);
            int endpointCount = mUsbInterface.getEndpointCount();
            LogUtils.d("endpointCount = " + endpointCount);
            for (int i = 0; i < endpointCount; i++) {
                UsbEndpoint endpoint = mUsbInterface.getEndpoint(i);
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbEndpointout = endpoint;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    usbEndpointin = endpoint;
                }
            }

            connection.claimInterface(mUsbInterface, true);
            try {
                getHandler().removeMessages(2);
                if (dfuUpdateListener != null) {
                    dfuUpdateListener.onDownLoad(usbEndpointout, connection, Constants.szCryptTab, idEntity);
                }
            } catch (Exception e) {
                // Any exception from onDownLoad is turned into updateFail.
                dfuUpdateListener.updateFail();
            }
        } else if (isNormal(device, idEntity)) {
            LogUtils.d("getversion");
            mVersionDevice = device;
            getVersion(device);
        } else {
            LogUtils.d((idEntity == null) + "not match id");
        }
    }

    public void bootcmd() {
        // Sends a fixed 12-byte command, whose first byte is ridgamepad, to endpoint 1 of
        // mVersionDevice and closes the connection. It does nothing unless that device, which only
        // a gamepad-mode reBootOrUpdate sets, matches idEntity's gamepad IDs; errors are logged
        // and not passed to the listener.
        UsbDevice device = mVersionDevice;
        if (isNormal(device, idEntity)) {
            UsbDeviceConnection connection = manager.openDevice(device);
            if (connection != null) {
                try {
                    byte[] bootcmd = {(byte) ridgamepad, 0x20, 0x0b, 0x42,
                            0x4f, 0x4f, 0x54, 0x52, 0x45, 0x53, 0x45, 0x54};

                    UsbInterface intf = device.getInterface(0);
                    UsbEndpoint endpoint = intf.getEndpoint(1);
                    connection.claimInterface(intf, true);
                    connection.bulkTransfer(endpoint, bootcmd, bootcmd.length, 0);
                } catch (Exception e) {
                    LogUtils.e("bootcmd err" + e);
                } finally {
                    connection.close();
                }
            }
        }

    }

    /**
     * Marks that no version has been read yet: getVersion runs only while versionCode equals it,
     * and start() puts it back.
     */
    private static final int DEFAULT_VERSION_CODE = -100;

    private int versionCode = DEFAULT_VERSION_CODE; // 默认-100，不是大于等于 0 就是错误的

    /**
     * 进行手柄升级
     *
     * @param endpoint
     * @param connection
     */
    public void update(UsbEndpoint endpoint, UsbDeviceConnection connection, byte szCryptTab[], byte[] bin) {
        // Stops the runTask chain, then flashes all of bin through updateFw. The endpoint argument
        // is only checked for null, since the transfers use the endpoint fields that
        // reBootOrUpdate set; the outcome goes to updateOk or updateFail.
        LogUtils.d("update usb controller endpoint is null" + (endpoint == null) + "connection is null" + (connection == null));
        if (handler != null) {
            handler.removeMessages(2);
        }
        if (endpoint == null) return;
        if (!updateFw(connection, bin, bin.length, szCryptTab)) {
            if (dfuUpdateListener != null) {
                //手柄升级运行失败
                dfuUpdateListener.updateFail();
            }
        } else {
            if (dfuUpdateListener != null) {
                //手柄升级运行成功
                dfuUpdateListener.updateOk();
            }
        }
    }

    public void setDfuUpdateListener(DfuUpdateListener dfuUpdateListener) {
        this.dfuUpdateListener = dfuUpdateListener;
    }


    private void makeCrc(byte[] lpszBuf) {
        int ii;
        int uCrc;
        // Zeroes byte 7, adds all 64 bytes as unsigned values and stores the low 8 bits of the sum
        // in byte 7; e.g. a sum of 0x1A3 gives 0xA3. The buffer must hold at least 64 bytes.
        lpszBuf[7] = 0;
        uCrc = 0;
        for (ii = 0; ii < 64; ii++) uCrc += (lpszBuf[ii] & 0xFF);
        lpszBuf[7] = (byte) uCrc;

    }

    private void dataCryPt(byte[] lpszBuf, byte[] lpszCryptTab) {
        int ii;
        int uDat;
        byte uCrypt;
        // Replaces bytes 1 to 63 in place by looking up their unsigned value in the table, leaving
        // byte 0 as it is; the table needs 256 entries.
        for (ii = 1; ii < 64; ii++) {
            uDat = (lpszBuf[ii] & 0xFF);
            uCrypt = lpszCryptTab[uDat];
            lpszBuf[ii] = uCrypt;
        }
    }

    // Write reference setting report
    private boolean setReport(UsbDeviceConnection hDev, byte[] lpszRpt, byte[] lpszCryptTab) {
        int nsend;
        // The checksum is taken over the plain bytes and only then substituted. The 64-byte report
        // goes out with a 100 ms timeout whose result is ignored, and the 8-byte reply is read
        // into the same buffer, so afterwards bytes 0 to 7 hold the reply and bytes 8 to 63 hold
        // substituted data. Callers therefore set bytes 3 to 6 again before each call; success
        // means the read did not fail.
        lpszRpt[0] = 0x03;
        lpszRpt[1] = (byte) 0xB5;
        lpszRpt[2] = 0x38;

        makeCrc(lpszRpt);
        dataCryPt(lpszRpt, lpszCryptTab);
        hDev.bulkTransfer(usbEndpointout, lpszRpt, lpszRpt.length, 100);
        nsend = hDev.bulkTransfer(usbEndpointin, lpszRpt, 8, 100);
        return nsend >= 0;
    }

    private String printLog(byte[] bytes) {
        // Hex dump cut to 10 characters, which is three bytes and one digit of the fourth: bytes
        // 02 1C 03 04 give "02 1C 03 0".
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte byteChar : bytes) {
            sb.append(String.format("%02X ", byteChar));
        }
        String msg = sb.toString();
        if (msg.length() > 10) {
            msg = msg.substring(0, 10);
        }
        return msg;
    }

    // Read reference setting report
    private boolean getReport(final UsbDeviceConnection hDev, byte[] lpszRpt, int uCnt) {
        // Sends uCnt bytes of lpszRpt, with byte 0 set to 2, as a HID class SET_REPORT control
        // request (type 0x21, request 0x09, value 0x300 for feature report ID 0) to interface 0;
        // true when more than 0 bytes went out.
        if (uCnt == 0) return false;
        lpszRpt[0] = 2;
        return hDev.controlTransfer(0x21, 0x09, 0x300, 0x00, lpszRpt, uCnt, 0) > 0;
    }

    // Fills the report index table: the order the reports go out in, which picks the tail report
    private void setRptSerial(int[] lpszSerial, int dwCnt) {
        // dwCnt must be non-zero, since 1 % 0 throws. The first loop counts up from dwTick % dwCnt,
        // the second fills the rest counting down: for dwCnt 4 that is 1,2,3,0, and for dwCnt 1 it
        // is 0, so the report at the base goes last.
        int dwTick = 1;
        int ii;
        int dwIndex = (dwTick % dwCnt);
        int dwIndex1 = (dwIndex - 1);
        int dwCnt1 = (dwCnt - dwIndex);
        for (ii = 0; ii < dwCnt1; ii++) lpszSerial[ii] = dwIndex++;

        for (ii = dwCnt1; ii < dwCnt; ii++) lpszSerial[ii] = dwIndex1--;
    }

    private boolean updateFw(UsbDeviceConnection hDev, byte[] lpszFw, int dwSize, byte[] lpszCryptTab) {
        // First builds szCryptBuf as the inverse of lpszCryptTab, where szCryptBuf[v] is the first
        // index that holds v and entries for missing values stay 0, and every report goes out
        // through it. All addresses start at 5632 (4096 + 1536), and at most 32768 bytes of the
        // image are used. It returns false at the first report whose reply read fails.
        LogUtils.d("updateFw");
        int ii, jj, dwCnt, dwIndex, dwTailCnt, dwRpt, iPage;
        byte szCryptBuf[] = new byte[257];
        byte[] strRpt = new byte[64];
        // 1024 slots are enough: with dwSize capped at 32768, at most (32768 - 5632) / 32 = 848
        // reports are written.
        int[] szRptIndex = new int[1024];
        int dwAddr = 0;
        for (ii = 0; ii < 256; ii++) {
            for (jj = 0; jj < 256; jj++) {
                if (ii == (lpszCryptTab[jj] & 0xFF)) {
                    szCryptBuf[ii] = (byte) jj;
                    break;
                }
            }
        }
        if (dwSize > 32768) dwSize = 32768;
        //擦除数据
        iPage = ((dwSize - 4096 - 1536) / 512);
        // Pages are 512 bytes from 5632, rounded up: dwSize 10000 leaves 4368 bytes, 8 full pages
        // plus 272 bytes, so 9 erase reports. Byte 4 carries the high byte of each page address,
        // 0x16 for the first; a size of 5632 or less gives no pages.
        if ((dwSize - 4096 - 1536) % 512 != 0) iPage += 1;
        for (ii = 0; ii < iPage; ii++) {
            strRpt[3] = (byte) 0x8A;
            strRpt[4] = (byte) ((ii * 512 + 4096 + 1536) >> 8);
            strRpt[5] = 0;
            strRpt[6] = 0x01;
            if (!setReport(hDev, strRpt, szCryptBuf)) return false;
        }

        // Scans back from dwSize - 2 for the last byte that is not 0xFF and sets dwCnt one past
        // it; e.g. dwSize 10000 with that byte at 9000 gives dwCnt 9001, so 3369 data bytes, 106
        // reports and a last one holding 9.
        for (dwCnt = (dwSize - 2); dwCnt > (4096 + 1536); dwCnt--) {
            if (lpszFw[dwCnt] != (byte) 0xFF)
            {
                dwCnt += 1;// 去除末尾的0xff
                break;
            }
        }
        dwCnt -= (4096 + 1536);
        dwRpt = (dwCnt / 32);
        if (dwCnt % 32 != 0) dwRpt += 1;//完全用32填充不了
        setRptSerial(szRptIndex, dwRpt);
        //写入数据
        for (dwIndex = 0; dwIndex < dwRpt; dwIndex++) {
            strRpt[3] = (byte) 0x79;// set data;
            // Reports go out in the index table's order, 32 bytes apart from 5632: index 3 gives
            // 5728 = 0x1660, sent as bytes 0x16 and 0x60.
            dwAddr = szRptIndex[dwIndex] * 32 + 4096 + 1536;
            strRpt[4] = (byte) (dwAddr >> 8);
            strRpt[5] = (byte) dwAddr;
            // Only the report whose index is dwRpt - 1, the highest address, carries the tail
            // count; every other report carries 32.
            dwTailCnt = (dwCnt % 32);// TailCnt for last Rpt
            if (dwTailCnt == 0) dwTailCnt = 32;
            strRpt[6] = (byte) (szRptIndex[dwIndex] == (dwRpt - 1) ? dwTailCnt : 32);//当前报文中数据量
            for (ii = 0; ii < strRpt[6]; ii++) {
                // Copying stops at dwSize, so a report near the end never reads past the image.
                if (dwAddr + ii >= dwSize) break;
                strRpt[ii + 8] = lpszFw[dwAddr + ii];
            }
            // A report whose 32 data bytes are all 0xFF is not sent, and any bytes left in the
            // buffer by the previous call count in this test.
            for (ii = 8; ii < (8 + 32); ii++) if (strRpt[ii] != (byte) 0xFF) break;
            if (ii >= (8 + 32)) continue;
            if (!setReport(hDev, strRpt, szCryptBuf)) {
                return false;
            }
        }
        // Final command 0xA4 with byte 4 set to 0x16, the same high byte as the base address 5632
        // = 0x1600; its reply decides the result.
        strRpt[3] = (byte) 0xA4;// upgrade;
        strRpt[4] = 0x16;
        strRpt[5] = 0;
        strRpt[6] = 0;
        if (!setReport(hDev, strRpt, szCryptBuf)) return false;
        return true;
    }

    //dfu升级回调
    public interface DfuUpdateListener {
        /**
         * 连接有效手柄
         */
        void version(String name, int code);

        /**
         * Log
         *
         * @param msg
         */
        void log(String msg);

        /**
         * Receives the boot-mode OUT endpoint, the open connection with interface 0 claimed, the
         * constant table and the matched entry.
         */
        void onDownLoad(UsbEndpoint endpoint, UsbDeviceConnection connection, byte szCryptTab[], IdEntity idEntity) throws IOException, InterruptedException;

        void updateOk();

        void updateFail();

        /**
         * device is null when the last matching device went away; code is versionCode at that
         * moment, which is -100 when no version was read.
         */
        void usbChanged(UsbDevice device, String usbName, int code);
    }
}
