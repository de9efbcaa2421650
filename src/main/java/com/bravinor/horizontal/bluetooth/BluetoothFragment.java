/*
 * Lists the bonded Bluetooth devices and, when one is tapped, opens an RFCOMM socket on a
 * background thread that then keeps reading from it. The bytes go to a UBXConnection. Its
 * callbacks build RtkPoint values and fix text and post them to the main thread, where they are
 * published only while the socket that produced them is still the static current link. linkUp and
 * linkDown run on the main thread: they swap or clear that link, toggle the vendor's connected
 * flag and post the bus events. A read thread whose socket has been replaced ends without changing
 * shared state.
 */
package com.bravinor.horizontal.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.rtk.BSDRtkUtil;
import com.bravinor.horizontal.lib.com.rtk.HitargetRtkUtil;
import com.bravinor.horizontal.lib.util.RtkPoint;
import com.bravinor.horizontal.lib.util.UBX.UBXConnection;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙 RTK 设备页（手持 RTK / 中海达移动站 / 北斗 RTK）：列出已配对的蓝牙设备，点选后在后台线程连 SPP 串口，
 * 收到的 UBX 数据交给 UBXConnection，解出的位置写入 EntityState.rtkPoint，连上后发 FLIGHT_COM_NAV_RTK_SUCCESS。
 * 链路不属于页面：页面关闭后继续读，直到断开或连上另一台设备。
 */
public class BluetoothFragment extends Fragment {

    private static final String TAG = "BluetoothFragment";
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord for every connection.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Connect and read threads post every change of socket, rtkPoint, rtkFixStatus and every toast
     * through this handler, so all of that happens on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // 当前链路及连接时的 RTK 厂家，只在主线程读写
    private static BluetoothSocket socket;
    /**
     * Factory captured at tap time for the current link. A later change of EntityState.rtkFactory
     * therefore does not alter which vendor flag linkDown clears or which icon the map shows.
     */
    private static int linkFactory;

    /**
     * Filled in the same loop and order as the list rows, so list position i maps to
     * devices.get(i).
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        List<String> items = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // 没有蓝牙硬件时 adapter 为 null，列表为空
        if (adapter != null) {
            // Only bonded (paired) devices are listed; no discovery scan runs here.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                items.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView list = view.findViewById(R.id.lv_bluetooth_devices);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        // The click position indexes devices because rows and devices were added together in the
        // same order.
        list.setOnItemClickListener((parent, v, position, id) -> connect(devices.get(position)));
        view.findViewById(R.id.bt_bluetooth_close).setOnClickListener(v ->
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FINISH_BLUETOOTH_ACTIVITY)));
        return view;
    }

    /**
     * 后台连接并读数据；rtkFactory 取点选时的值
     */
    private void connect(final BluetoothDevice device) {
        final Context context = getActivity().getApplicationContext();
        // Read on the main thread at tap time, so the link keeps this vendor even if the selection
        // changes while connecting.
        final int factory = EntityState.getInstance().rtkFactory;
        Toast.makeText(context, R.string.bt_connecting, Toast.LENGTH_SHORT).show();
        new Thread(() -> {
            final BluetoothSocket s;
            try {
                // Both calls block, which is why they run on this thread. connect returns once the
                // socket is up or throws IOException.
                s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect " + device.getAddress(), e);
                // A failed attempt only shows a toast; any existing link is left as it was.
                MAIN.post(() -> Toast.makeText(context, R.string.bt_connect_failed, Toast.LENGTH_SHORT).show());
                return;
            }
            // linkUp runs later on the main thread while this thread starts reading. Data parsed
            // before linkUp has run is dropped by the socket == s checks in the callbacks.
            MAIN.post(() -> {
                linkUp(s, factory);
                Toast.makeText(context, R.string.connected, Toast.LENGTH_SHORT).show();
            });
            // Blocks this thread until the stream ends or fails.
            read(s);
        }, "BluetoothRtk").start();
    }

    /**
     * 读线程：字节流交给 UBXConnection，回调结果转到主线程；流结束或出错即断开
     */
    private static void read(final BluetoothSocket s) {
        // A new parser per link keeps its callback state (hdop, fix) tied to this one socket.
        UBXConnection ubx = new UBXConnection();
        ubx.setDataCallBack(new UBXConnection.DataCallBack() {
            // 最近的 HDOP 和定位类型，随下一个位置写入 rtkPoint
            private double hdop;
            private String fix = "NO";

            @Override
            public void posllhDataUpdate(double latitude, double longitude, double altitude) {
                // 每次新建：rtkBasePoint 可能引用旧的 rtkPoint（存基站时直接赋值）
                final RtkPoint point = new RtkPoint();
                point.setCoord(latitude, longitude, altitude, fix, hdop, 0);
                MAIN.post(() -> {
                    // Points from a socket that has been replaced or closed are dropped, so a
                    // stale reader cannot overwrite the current link's position.
                    if (socket != s) {
                        return;
                    }
                    EntityState.getInstance().rtkPoint = point;
                    // 地图按厂家选图标：0 手持测绘，其余 RTK
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_RTK_POINT)
                            .putExtra(MessageEventBusType.ADD_RTK_POINT_POSITION, linkFactory));
                });
            }

            @Override
            public void dopDataUpdate(double hdop) {
                this.hdop = hdop;
            }

            @Override
            public void solDataUpdate(byte gpsFix, byte SV) {
                fix = fixName(gpsFix);
                // 与飞机 GPS 显示相同的 "卫星数,定位类型"
                final String text = (SV & 0xff) + "," + fix;
                MAIN.post(() -> {
                    if (socket == s) {
                        EntityState.rtkFixStatus = text;
                    }
                });
            }

            @Override
            public void ackDataUpdate() {
                // 本页不向接收机发配置，应答只记日志
                Log.d(TAG, "UBX ACK");
            }
        });
        byte[] buffer = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int len;
            // read returns -1 at end of stream, which ends the loop. Only the first len bytes are
            // valid, e.g. len 37 means buffer[0..36], so the count is passed with the buffer.
            while ((len = in.read(buffer)) > 0) {
                ubx.handleData(len, buffer);
            }
        } catch (IOException e) {
            Log.e(TAG, "read", e);
        }
        // Closed here even when linkUp has already closed it; an IOException from close is only
        // logged.
        close(s);
        // linkDown ignores this socket if another link has replaced it in the meantime.
        MAIN.post(() -> linkDown(s));
    }

    /**
     * 定位类型编号同飞机 GPS（2 2D，3 3D，4 DGPS，5/6 RTK）；"RTK" 才算 RTK 定位
     */
    private static String fixName(int gpsFix) {
        // Any code not listed, e.g. 0 or 1, yields "NO".
        switch (gpsFix) {
            case 2:
                return "2D";
            case 3:
                return "3D";
            case 4:
                return "DGPS";
            case 5:
            case 6:
                return "RTK";
            default:
                return "NO";
        }
    }

    /**
     * Runs on the main thread. It makes s the current link, which is what lets the read callbacks'
     * socket == s checks accept its data.
     */
    private static void linkUp(BluetoothSocket s, int factory) {
        // 换设备：旧链路关掉，它的读线程随后结束，但已不是当前链路，不再改状态
        if (socket != null) {
            close(socket);
            // The old link's flag is cleared with its own factory before linkFactory is
            // overwritten below.
            setRtkConnected(linkFactory, false);
        }
        socket = s;
        linkFactory = factory;
        setRtkConnected(factory, true);
        // Posted on every successful connect, including a switch from one device to another.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_COM_NAV_RTK_SUCCESS));
    }

    private static void linkDown(BluetoothSocket s) {
        // Only the current link may clear shared state; the reader of a replaced socket returns
        // here.
        if (socket != s) {
            return;
        }
        socket = null;
        setRtkConnected(linkFactory, false);
        // Both values are reset so nothing keeps showing the lost link's last fix.
        EntityState.getInstance().rtkPoint = null;
        EntityState.rtkFixStatus = "";
        // 导航栏回到未连接，地图去掉 RTK 标记
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_RTK_POINT));
    }

    /**
     * 1 中海达、2 北斗有各自的连接状态；0 手持 RTK 没有
     */
    private static void setRtkConnected(int factory, boolean connected) {
        // Values other than 1 and 2 leave every flag unchanged.
        if (factory == 1) {
            HitargetRtkUtil.getInstance().isConnected = connected;
        } else if (factory == 2) {
            BSDRtkUtil.getInstance().setConnected(connected);
        }
    }

    private static void close(BluetoothSocket s) {
        try {
            s.close();
        } catch (IOException e) {
            Log.e(TAG, "close", e);
        }
    }
}
