/*
 * Exposes a printer to uni-app JavaScript through UniModule methods, each marked to run off the UI
 * thread. One group of thin wrappers creates a single PrinterManager on first use, keeps it in
 * mPrintManager, and forwards each call to it, returning INIT_NO when there is no manager. A
 * second group builds a print job and drives a PrinterProviderImpl: initPrint, then getStatus,
 * then queued text, codes, images or a drawn bitmap, then startPrint and close. The job input is
 * either a JSON printData list or fixed test content. Job methods do not use mPrintManager, and
 * they report back through a UniJSCallback as a JSONObject holding a code or retCode plus a
 * message from getPrinterMsg.
 */
package com.selderix.platformSDK;

import android.content.Context;
import android.device.PrinterManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.selderix.platformSDK.print.PrinterProviderImpl;
import com.selderix.platformSDK.print.paint.PaintView;
import com.selderix.platformSDK.print.paint.PictureTool;
import com.selderix.platformSDK.print.paint.PrintContentBean;
import com.selderix.platformSDK.utils.LogHelper;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PlatformSDKPrinterManagerModule extends UniModule {

	/**
	 * Printer status values; PRNSTS_OK is the value the job methods compare getStatus and
	 * startPrint results against.
	 */
	public static final int PRNSTS_OK                = 0;
	public static final int PRNSTS_OUT_OF_PAPER      = -1;
	public static final int PRNSTS_OVER_HEAT         = -2;
	public static final int PRNSTS_UNDER_VOLTAGE     = -3;
	public static final int PRNSTS_BUSY              = -4;
	/**
	 * Returned by every int wrapper in place of a device result when mPrintManager is null, so
	 * callers can tell "no manager" (-1000) apart from device error codes.
	 */
	public static final int INIT_NO                = -1000;
	public static final int PRNSTS_ERR               = (-256);
	public static final int PRNSTS_ERR_DRIVER        = (-257);

	/**
	 * Shared by all the wrapper methods and created on demand by initPrinter; close() does not
	 * clear it, so a later open() reuses the same instance.
	 */
	private PrinterManager mPrintManager;
	private final String TAG = PlatformSDKPrinterManagerModule.class.getSimpleName();

	/**
	 * 创建对象
	 */
	public void initPrinter()
	{
		// Creates the manager once; every later call, from any wrapper, finds the field set and
		// reuses it.
		if(mPrintManager==null) {
			mPrintManager = new PrinterManager();
		}
	}
	/**
	 * 打开。
	 * @return int          接口函数执行结果,  return:0 - 设备被打开; 非0 - 打开设备失败。
	 */
	@UniJSMethod(uiThread = false)
	public int open(){
		// Every wrapper begins with initPrinter, so callers need no separate setup step before
		// open or any other call.
		initPrinter();
		// Returns the device's own result from open(), 0 when opened, or INIT_NO if the manager is
		// still null.
		return mPrintManager!=null? mPrintManager.open():INIT_NO;
	}

	/**
	 * 关闭打印功能
	 * @return Integer     close()执行后以下两种情况均发出返回值，各返回值代表的含义如下： - 0：设备被关闭 - 非0：关闭设备失败
	 */
	@UniJSMethod(uiThread = false)
	public int close(){
		initPrinter();
		// Only closes the device; the PrinterManager object is kept for later calls.
		return mPrintManager!=null? mPrintManager.close():INIT_NO;
	}

	/**
	 * 设置打印灰度（浓度）
	 * @param iGray         灰度等级。参数范围： [0 , 3]； 0 - 表示使用硬件默认灰度值；
	 * 1,2,3 - 灰度等级；
	 *   说明：灰度值越大打印越深，1 灰度浅，2 灰度相对合适，3灰度深。1，2，3：1，2，3为不连续值，无严格的数值界定；可根据打印实际浓淡情况做适当的微调。建议在 2左右微调。
	 * @return void
	 */
	@UniJSMethod(uiThread = false)
	public void setGrayLevel(int iGray){
		initPrinter();
		// The void wrappers cannot report a missing manager to the caller, so they only log it.
		if(mPrintManager!=null) {
			mPrintManager.setGrayLevel(iGray);
		}
		else{
			Log.e(TAG, "setGrayLevel()  mPrintManager == null");
		}
	}
	/**
	 * 走纸 poslen
	 * @param poslen                         走纸步长。 范围： [0 , 0xFFFF/2]； 该参数值越大，走纸越多。
	 * @return                               无
	 */
	@UniJSMethod(uiThread = false)
	public void paperFeed(int poslen){
		initPrinter();
		if(mPrintManager!=null) {
			// The step length is passed through unchanged; the documented range is left to the
			// device to enforce.
			mPrintManager.paperFeed(poslen);
		}else{
			Log.e(TAG, "paperFeed()  mPrintManager == null");
		}
	}

	/**
	 * 设置打印的速度级别
	 * @param iSpeed         运行速度等级。 范围： [1 , 6]； 说明：参数值与运行速度成正比关系，值越大，速度越快。
	 * @return                无
	 */
	@UniJSMethod(uiThread = false)
	public void setSpeedLevel(int iSpeed){
		initPrinter();
		if(mPrintManager!=null) {
			mPrintManager.setSpeedLevel(iSpeed);
		}else{
			Log.e(TAG, "setSpeedLevel()  mPrintManager == null");
		}
	}

	/**
	 * 设置打印页面
	 * @param iPageWidth         页面的宽度 范围： 0 - 自定义 <> 0 - 按页面宽度[384,512]
	 * @param iPageHeight        页面的高度
	 * @return Int               执行结果 0 - 成功; <0 - 错误码
	 */
	@UniJSMethod(uiThread = false)
	public int setupPage(int iPageWidth,int iPageHeight){
		initPrinter();
		// The page setup is forwarded as given; the draw calls that follow place content in the
		// page this call defines.
		return mPrintManager!=null? mPrintManager.setupPage(iPageWidth,iPageHeight):INIT_NO;
	}

	/**
	 * 清空 page buffer
	 * @return int      0：成功 <0：失败
	 */
	@UniJSMethod(uiThread = false)
	public int clearPage(){
		initPrinter();
		// Forwards the clear to the manager, returning its result or INIT_NO.
		return mPrintManager!=null? mPrintManager.clearPage():INIT_NO;
	}

	/**
	 * 启动打印
	 * @param iCopyCount     单次打印的份数 1，2，3，4
	 * @return         执行结果  0 - 成功; <0 - 错误码
	 */
	@UniJSMethod(uiThread = false)
	public int printPage(int iCopyCount){
		initPrinter();
		// Forwards the copy count; the drawing calls before it supply the page content.
		return mPrintManager!=null? mPrintManager.printPage(iCopyCount):INIT_NO;
	}

	/**
	 * 绘制一条直线到打印画布上
	 * @param iStartX        画线起点X坐标
	 * @param iStartY        画线起点Y坐标
	 * @param iEndX          画线终点X坐标
	 * @param iEndY        画线终点Y坐标
	 * @param iPenSize     线条粗细
	 * @return                 执行结果 0 - 成功; <0 - 错误码
	 */
	@UniJSMethod(uiThread = false)
	public int drawLine(int iStartX,int iStartY,int iEndX,int iEndY,int iPenSize){
		initPrinter();
		// Each draw wrapper follows the same pattern: the coordinates and sizes go to the manager
		// untouched, and its result is returned as is.
		return mPrintManager!=null? mPrintManager.drawLine(iStartX,iStartY,iEndX,iEndY,iPenSize):INIT_NO;
	}

	/**
	 * 绘制文本到打印画布上
	 * @param strContent           绘制的内容
	 * @param iCoordinateX         绘制的起始点X坐标
	 * @param iCoordinateY         绘制的起始点Y坐标
	 * @param strType              文本格式(如“/system/fonts/DroidSansFallback.ttf”)
	 * @param iFontSize            字体大小
	 * @param bBold                是否加粗
	 * @param bOpenInverse         是否需要反显
	 * @param iOrientation         文本方向（顺时针旋转角度）0 — 0º 正常
	 *                            1 — 90º
	 *                            2 — 180º
	 *                            3 — 270º
	 * @return                     执行结果 0 - 成功; <0 - 错误码
	 */
	@UniJSMethod(uiThread = false)
	public int drawText(String strContent, int iCoordinateX, int iCoordinateY, String strType, int iFontSize, boolean bBold, boolean bOpenInverse, int iOrientation){
		initPrinter();
		return mPrintManager!=null? mPrintManager.drawText(strContent,iCoordinateX,iCoordinateY,strType,iFontSize,bBold,bOpenInverse,iOrientation):INIT_NO;
	}

	/**
	 * 绘制文本到打印画布上,
	 * @param strContent               文字内容
	 * @param iCoordinateX             文字内容绘制的起始X坐标
	 * @param iCoordinateY             文字内容绘制的起始Y坐标
	 * @param iRegionWidth             打印纸纵向打印的像素点数
	 * @param iRegionHeight            打印纸横向打印的像素点数
	 * @param strType                  字体名称（可为null）
	 * @param iFontSize                字号大小
	 * @param iStyle                   字体风格（ 0—正常，1—斜体，2—加粗，3—加粗并且斜体）
	 * @param iAlign                   对齐方式（0—左对齐，1—居中对齐，2—右对齐）
	 * @param iOrientation             打印方向（ 0—0°，1—90°，2—180°，3—270°）
	 * @return                         执行结果 0 - 成功; <0 - 错误码
	 */
	@UniJSMethod(uiThread = false)
	public int drawTextEx( String strContent,int iCoordinateX,int iCoordinateY,int iRegionWidth,int iRegionHeight, String strType,int iFontSize,int iStyle,int iAlign,int iOrientation){
		initPrinter();
		return mPrintManager!=null? mPrintManager.drawTextEx(strContent,iCoordinateX,iCoordinateY,iRegionWidth,iRegionHeight,strType,iFontSize,iStyle,iAlign,iOrientation):INIT_NO;
	}

	/**
	 * 绘制条形码图片，并返回画布上条码的宽度
	 * @param strContent       打印的条码内容
	 * @param iStartX          起始点x坐标
	 * @param iStartY          起始点y坐标
	 * @param iFormat          条形码类型：0 - CODE_128、1 - CODE_39   、8 - EAN-13、 9  - EAN-8 、11  - PDF-417 、13 - CODE_93   、2 -  CODE_25
	 * @param iImageWidth      打印在画布上条码图片的宽度
	 * @param iImageHeight     打印在画布上条码图片的高度
	 * @param iOrientation     打印方向（ 0—0°，1—90°，2—180°，3—270°）
	 * @return int           正数：条码图形的宽度  负数：执行结果
	 */
	@UniJSMethod(uiThread = false)
	public int drawBarcode(String strContent,int iStartX,int iStartY,int iFormat,int iImageWidth,int iImageHeight,int iOrientation){
		initPrinter();
		// A positive return is the drawn barcode width, so a caller must treat only negative
		// values as errors, not every non-zero value.
		return mPrintManager!=null? mPrintManager.drawBarcode(strContent,iStartX,iStartY,iFormat,iImageWidth,iImageHeight,iOrientation):INIT_NO;
	}

	/**
	 * 绘制图片到打印画布上
	 * @param bmp                  需要打印的图片Bitmap数据
	 * @param iCoordinateX         图片起始X坐标
	 * @param iCoordinateY         图片起始Y坐标
	 * @return                      执行结果 0 - 成功; <0 - 错误码
	 */
	@UniJSMethod(uiThread = false)
	public int drawBitmap(Bitmap bmp, int iCoordinateX, int iCoordinateY){
		initPrinter();
		return mPrintManager!=null? mPrintManager.drawBitmap(bmp,iCoordinateX,iCoordinateY):INIT_NO;
	}

	/**
	 * 绘制图片到打印画布上,可设置图片打印成像的宽高
	 * @param data                  需要打印的图片字节数组
	 * @param iCoordinateX          图片填充到画布上的起始XY坐标
	 * @param iCoordinateY
	 * @param iWidth                图片打印出来的宽高
	 * @param iHeight
	 * @return                      执行结果 0 - 成功; <0 - 错误码
	 */
	@UniJSMethod(uiThread = false)
	public int drawBitmapEx(byte[] data, int iCoordinateX, int iCoordinateY, int iWidth, int iHeight){
		initPrinter();
		// Unlike drawBitmap, this takes raw image bytes plus a target width and height.
		return mPrintManager!=null? mPrintManager.drawBitmapEx(data,iCoordinateX,iCoordinateY,iWidth,iHeight):INIT_NO;
	}

	/**
	 * 获取打印状态
	 * @return Integer        指打印机工作状态：-1: 缺纸； -2: 过热； -3电压过低； 0: 正常
	 */
	@UniJSMethod(uiThread = false)
	public int getStatus(){
		initPrinter();
		// The device status comes back unchanged; it can be compared with the PRNSTS_* constants.
		return mPrintManager!=null? mPrintManager.getStatus():INIT_NO;
	}

	/**
	 * 获取打印机的温度
	 * @return 返回值类型:Integer
	 * 接口调用结果：正常时返回打印机的温度（摄氏度） 错误时返回错误码
	 */
	@UniJSMethod(uiThread = false)
	public int getTemp(){
		initPrinter();
		return mPrintManager!=null? mPrintManager.getTemp():INIT_NO;
	}

	///默认打印方式
	@UniJSMethod(uiThread = false)
	public void startPrint(Context context,JSONObject jsonObject,UniJSCallback uniJSCallback){
		// Reads jsonObject.printData as a list of item objects and queues each item by its "type".
		// Type 0 is text, 1 a barcode, 2 a QR code, 3 an image and 4 a paper feed. It then prints
		// once and replies through the callback.
		LogHelper.e(TAG,"startPrint");
		try {
			// A null jsonObject, or one with no printData, is answered with code "00" and an
			// empty-data message. Neither case touches the printer.
			if(jsonObject!=null){
				if(jsonObject.get("printData")!=null){
					// The cast is unchecked. If printData is not a List, or an element is not a
					// JSONObject, a ClassCastException goes to the outer catch, which replies with
					// code "-1".
					List<JSONObject> printJsonObjList = (List<JSONObject>) jsonObject.get("printData");
					// An empty list returns before the provider is fetched, so there is nothing to
					// close.
					if(printJsonObjList==null||printJsonObjList.size()<=0){
						if (uniJSCallback != null) {
							JSONObject jsonObjectRes = new JSONObject();
							jsonObjectRes.put("code", "00");
							jsonObjectRes.put("retMsg","printData字段为空");
							uniJSCallback.invoke(jsonObjectRes);
						}
						return;
					}
					LogHelper.e(TAG, printJsonObjList.size() + "?printData==" + printJsonObjList.toString());
					// The same provider instance is fetched again by getInstance(context) in the
					// outer catch, so that catch can close it.
					PrinterProviderImpl printerProvider = PrinterProviderImpl.getInstance(context);
					// The provider must be initialised before getStatus. Each path after this
					// point closes it: a non-OK status before returning, the print path after
					// startPrint, and the outer catch.
					printerProvider.initPrint();
					int status = printerProvider.getStatus();
					LogHelper.e(TAG, "Printer Status:" + status);
					// A non-OK status is reported under the "retCode" key with the numeric status
					// as a string, and nothing is queued.
					if (status != PRNSTS_OK) {
						printerProvider.close();
						if (uniJSCallback != null) {
							JSONObject jsonObjectRes = new JSONObject();
							jsonObjectRes.put("retCode", "" + status);
							jsonObjectRes.put("retMsg", getPrinterMsg(status));
							uniJSCallback.invoke(jsonObjectRes);
						}
						return;
					}
					//未指定字号时沿用上一条文本的字号
					int fontSizeInt = 1;
					//图片数据在各条目之间保留
					byte[] imageDataBytes = null;
					for(JSONObject object:printJsonObjList){
						// A fresh Bundle per item keeps one item's settings from leaking into the
						// next. Only fontSizeInt and imageDataBytes carry over between items.
						Bundle bundle = new Bundle();
						// getIntValue yields 0 for a missing key, so an item with no "type" is
						// printed as text and one with no "align" gets align 0.
						int printType = object.getIntValue("type");
						int align = object.getIntValue("align");
						bundle.putInt("align",align);
						int lineHeightInt = object.getIntValue("lineHeight");//int类型的行高
						bundle.putInt("lineHeight",lineHeightInt);
						LogHelper.e("printType==" + printType);
						switch (printType) {
							//0 文本
							case 0:
								// "fontTextSize" takes priority and is put under the "fontSize"
								// key without updating fontSizeInt. Otherwise "fontSize" goes
								// under "font" and becomes the carried value. For example, items
								// with fontSize 3 then none both print with font 3.
								Object fontSizeObj = object.get("fontTextSize");
								LogHelper.e("fontSizeObj=" + fontSizeObj);
								if(fontSizeObj ==null){
									Object fontSize = object.get("fontSize");
									if(fontSize!=null) {
										// The direct Integer cast means a JSON value that is not
										// parsed as an Integer, such as 2.5, throws here and fails
										// the whole job through the outer catch.
										fontSizeInt = (Integer) fontSize;
									}
									bundle.putInt("font", fontSizeInt);
								}else{
									bundle.putInt("fontSize", (Integer) fontSizeObj);
								}
								bundle.putBoolean("fontBold", object.getBooleanValue("fontBold"));
								String typefaceName = object.getString("fontName");
								// The font name is only set when non-empty, so the provider sees
								// no "fontName" key at all for items without one.
								if(!TextUtils.isEmpty(typefaceName)){
									bundle.putString("fontName", typefaceName);
								}
								// Align 3 sends leftText and rightText to addTextLeft_Right; a
								// null or empty side becomes "" so the provider always gets two
								// strings.
								if(align==3){//左右布局
									String leftStr = object.getString("leftText");
									String rightStr = object.getString("rightText");
									leftStr = TextUtils.isEmpty(leftStr)?"":leftStr;
									rightStr = TextUtils.isEmpty(rightStr)?"": rightStr;
									printerProvider.addTextLeft_Right(bundle,leftStr,rightStr);
								}else if(align==4){//左中右布局
									String leftStr = object.getString("leftText");
									String centerStr = object.getString("centerText");
									String rightStr = object.getString("rightText");
									leftStr = TextUtils.isEmpty(leftStr)?"":leftStr;
									centerStr = TextUtils.isEmpty(centerStr)?"": centerStr;
									rightStr = TextUtils.isEmpty(rightStr)?"": rightStr;
									printerProvider.addTextLeft_Center_Right(bundle,leftStr,centerStr,rightStr);
								}else{
									bundle.putInt("align",align);
									// Any other align value, including 0, 1 and 2, prints the
									// single "text" field, with null replaced by "".
									String contentStr = object.getString("text");
									contentStr = TextUtils.isEmpty(contentStr)?"":contentStr;
									printerProvider.addText(bundle, contentStr);
								}
								break;
							//条形码
							case 1:
								String barCodeStr = object.getString("barcode");
								int widthInt = object.getIntValue("width");
								int heightInt = object.getIntValue("height");
								// A missing or zero width or height falls back to 300 by 100. For
								// example, {type:1, barcode:"123"} is queued at 300x100.
								if(widthInt==0){
									widthInt = 300;
								}
								bundle.putInt("width",widthInt);
								if(heightInt==0){
									heightInt = 100;
								}
								bundle.putInt("height",heightInt);
								barCodeStr = TextUtils.isEmpty(barCodeStr)?"":barCodeStr;
								printerProvider.addBarCode(bundle,barCodeStr);
								break;
							//二维码
							case 2:
								// The QR text also comes from the "barcode" key. Unlike the
								// barcode case, it is passed as read, with no null-to-""
								// replacement.
								String qrCodeStr = object.getString("barcode");
								int offsetInt = object.getIntValue("offset");
								bundle.putInt("offset",offsetInt);
								int heightIntTwo = object.getIntValue("height");
								if(heightIntTwo==0){
									heightIntTwo = 100;
								}
								// The QR height, 100 when missing or zero, is sent under
								// "expectedHeight" rather than "height".
								bundle.putInt("expectedHeight",heightIntTwo);
								printerProvider.addQrCode(bundle, qrCodeStr);
								break;
							//图片
							case 3:
								// This inner catch confines image failures, such as bad base64 or
								// an unreadable path, to the image item; the loop goes on to the
								// next item.
								try {
									String imageDataStr = object.getString("imageData");
									int imageTypeInt = object.getIntValue("imageType");
									if(!TextUtils.isEmpty(imageDataStr)) {
										// imageType 0 decodes imageData as base64 and 1 reads it
										// as a file path. For any other type, imageDataBytes keeps
										// the bytes from an earlier image item, which are then
										// queued again.
										if (imageTypeInt == 0) {
											imageDataBytes = PictureTool.base64ToBytes(imageDataStr);
										} else if (imageTypeInt == 1) {
											imageDataBytes = PictureTool.getImageBytesByPath(imageDataStr);
										}
										if(imageDataBytes!=null) {
											LogHelper.e(TAG, "imageDataBytes:" + imageDataBytes.length);
											int offsetIntImage = object.getIntValue("offset");
											bundle.putInt("offset", offsetIntImage);
											int heightIntImage = object.getIntValue("height");
											// A missing or zero image height becomes 100; offset
											// is passed as read, 0 when absent.
											if (heightIntImage == 0) {
												heightIntImage = 100;
											}
											bundle.putInt("height", heightIntImage);
											printerProvider.addImage(bundle, imageDataBytes);
										}
									}
								}catch (Exception e){
									e.printStackTrace();
									LogHelper.e(TAG,"addImage Exception"+e.getMessage());
								}
								break;
							//走纸（换行）
							case 4:
								int feedLineCount = object.getIntValue("feedLineCount");
								// A missing or zero feedLineCount feeds one line; a negative value
								// is passed through.
								if(feedLineCount==0){
									feedLineCount = 1;
								}
								printerProvider.feedLine(feedLineCount);
								break;
						default:
							break;
						}
					}
					// Nothing prints until every item is queued; startPrint runs the whole job
					// once, then the provider is closed before the reply is sent.
					int iRet = printerProvider.startPrint();
					LogHelper.e(TAG, "Printer iRet:" + iRet);
					printerProvider.close();
					// The reply carries code "00", or iRet when startPrint fails, and the message
					// for iRet. Callers must read "code" on this path but "retCode" on the
					// status-failure path above.
					if (uniJSCallback != null) {
						JSONObject jsonObjectRes = new JSONObject();
						jsonObjectRes.put("code", iRet == PRNSTS_OK ? "00" : "" + iRet);
						jsonObjectRes.put("retMsg",getPrinterMsg(iRet));
						uniJSCallback.invoke(jsonObjectRes);
					}
				}else{
					// printData key absent: same empty-data reply as a null jsonObject.
					if (uniJSCallback != null) {
						JSONObject jsonObjectRes = new JSONObject();
						jsonObjectRes.put("code", "00");
						jsonObjectRes.put("retMsg","打印数据为空");
						uniJSCallback.invoke(jsonObjectRes);
					}
				}
			}else{
				if (uniJSCallback != null) {
					JSONObject jsonObjectRes = new JSONObject();
					jsonObjectRes.put("code", "00");
					jsonObjectRes.put("retMsg","打印数据为空");
					uniJSCallback.invoke(jsonObjectRes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.e("startPrint Exception:"+e.getMessage());
			// Closing here covers failures at any stage, including a bad printData cast before
			// initPrint ran; the reply is code "-1" with a generic error message.
			PrinterProviderImpl.getInstance(context).close();
			if (uniJSCallback != null) {
				JSONObject jsonObjectRes = new JSONObject();
				jsonObjectRes.put("code", "-1");
				jsonObjectRes.put("retMsg","打印出错");
				uniJSCallback.invoke(jsonObjectRes);
			}
		}
	}

	//PaintView方式
	@UniJSMethod(uiThread = false)
	public void startPrintPaintView(Context context,JSONObject jsonObject,UniJSCallback uniJSCallback){
		// Renders the text items of printData into one bitmap with PaintView and prints that
		// bitmap. Items of any type other than 0 are skipped.
		LogHelper.e("startPrintBitmap");
		try {
			if(jsonObject!=null) {
				if (jsonObject.get("printData") != null) {
					// The same unchecked cast as startPrint: a wrong shape in printData ends in
					// the outer catch with code "-1".
					List<JSONObject> printJsonObjList = (List<JSONObject>) jsonObject.get("printData");
					if(printJsonObjList==null||printJsonObjList.size()<=0){
						if (uniJSCallback != null) {
							JSONObject jsonObjectRes = new JSONObject();
							jsonObjectRes.put("code", "00");
							jsonObjectRes.put("retMsg","printData字段为空");
							uniJSCallback.invoke(jsonObjectRes);
						}
						return;
					}
					LogHelper.e(TAG, printJsonObjList.size() + "?printData==" + printJsonObjList.toString());
					PrinterProviderImpl printerProvider = PrinterProviderImpl.getInstance(context);
					// Initialise before reading status; each later path, success, bad status or
					// exception, closes the provider.
					printerProvider.initPrint();
					int status = printerProvider.getStatus();
					LogHelper.e(TAG, "Printer Status:" + status);
					if (status != PRNSTS_OK) {
						printerProvider.close();
						if (uniJSCallback != null) {
							JSONObject jsonObjectRes = new JSONObject();
							jsonObjectRes.put("retCode", "" + status);
							jsonObjectRes.put("retMsg", getPrinterMsg(status));
							uniJSCallback.invoke(jsonObjectRes);
						}
						return;
					}
					// The PaintView is needed before the loop because each bean's height is
					// measured with it to size the final bitmap.
					PaintView paintView = PaintView.getInstance(context);
					//获取绘制Bitmap 所需的数据
					List<PrintContentBean> contentBeans = new ArrayList<>();
					// Accumulates the bitmap height as the bean heights are added. The sum is
					// truncated to int after each addition, so two heights of 24.6 give 24, then
					// 48.
					int heightSum = 0;
					for (JSONObject object : printJsonObjList) {
						int printType = object.getIntValue("type");
						int align = object.getIntValue("align");
						if (printType == 0) {
							// Font size comes from getIntValue, so a missing size is 0 here; there
							// is no carry-over from the previous item as in startPrint.
							int fontSize = object.getIntValue("fontSize");
							boolean fontBold = object.getBooleanValue("fontBold");
							// A left/right row becomes two beans, the left one with bean align 3
							// and the right with 2. Both heights are added to heightSum.
							if (align == 3) {//左右布局
								String leftString = object.getString("leftText");
								String rightString = object.getString("rightText");
								PrintContentBean printContentBeanLeft = new PrintContentBean();
								printContentBeanLeft.setContent(leftString);
								printContentBeanLeft.setBold(fontBold);
								// The texts read in this branch are not replaced with "" when
								// null, unlike the plain-text branch.
								printContentBeanLeft.setFontSize(fontSize);
								printContentBeanLeft.setAlign(3);
								contentBeans.add(printContentBeanLeft);
								heightSum = (int) (heightSum + paintView.getTextHeight(printContentBeanLeft));
								PrintContentBean printContentBeanRight = new PrintContentBean();
								printContentBeanRight.setContent(rightString);
								printContentBeanRight.setBold(fontBold);
								printContentBeanRight.setFontSize(fontSize);
								printContentBeanRight.setAlign(2);
								contentBeans.add(printContentBeanRight);
								heightSum = (int) (heightSum + paintView.getTextHeight(printContentBeanRight));
							} else if (align == 4) {//左中右布局
								String leftString = object.getString("leftText");
								String centerString = object.getString("centerText");
								String rightString = object.getString("rightText");
								PrintContentBean printContentBeanLeft = new PrintContentBean();
								printContentBeanLeft.setContent(leftString);
								printContentBeanLeft.setFontSize(fontSize);
								printContentBeanLeft.setAlign(3);
								printContentBeanLeft.setBold(fontBold);
								contentBeans.add(printContentBeanLeft);
								heightSum = (int) (heightSum + paintView.getTextHeight(printContentBeanLeft));
								PrintContentBean printContentBeanCenter = new PrintContentBean();
								printContentBeanCenter.setContent(centerString);
								printContentBeanCenter.setFontSize(fontSize);
								printContentBeanCenter.setAlign(4);
								printContentBeanCenter.setBold(fontBold);
								contentBeans.add(printContentBeanCenter);
								heightSum = (int) (heightSum + paintView.getTextHeight(printContentBeanCenter));
								PrintContentBean printContentBeanRight = new PrintContentBean();
								printContentBeanRight.setContent(rightString);
								printContentBeanRight.setFontSize(fontSize);
								printContentBeanRight.setAlign(2);
								printContentBeanRight.setBold(fontBold);
								contentBeans.add(printContentBeanRight);
								heightSum = (int) (heightSum + paintView.getTextHeight(printContentBeanRight));
							} else {
								String contentStr = object.getString("text");
								PrintContentBean printContentBean = new PrintContentBean();
								printContentBean.setBold(fontBold);
								printContentBean.setFontSize(fontSize);
								printContentBean.setAlign(align);
								contentStr = TextUtils.isEmpty(contentStr) ? "" : contentStr;
								printContentBean.setContent(contentStr);
								contentBeans.add(printContentBean);
								heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean));
							}
						}
					}
					// The bitmap is drawn from all beans at heightSum pixels tall, then queued as
					// a single image with offset 0.
					Bitmap bitmap = printerProvider.drawPrintBitmap(contentBeans, paintView, heightSum);
					printerProvider.addBitmap(bitmap, 0);
					int iRet = printerProvider.startPrint();
					LogHelper.e(TAG,"Printer iRet:" + iRet);
					printerProvider.close();
					// Recycling comes after startPrint and close, so the bitmap stays usable for
					// the whole print call.
					bitmap.recycle();
					if (uniJSCallback != null) {
						JSONObject jsonObjectRes = new JSONObject();
						// Unlike startPrint, success here is also reported under "retCode", with
						// iRet as a string.
						jsonObjectRes.put("retCode", "" + iRet);
						jsonObjectRes.put("retMsg", getPrinterMsg(iRet));
						uniJSCallback.invoke(jsonObjectRes);
					}
				} else {
					if (uniJSCallback != null) {
						JSONObject jsonObjectRes = new JSONObject();
						jsonObjectRes.put("code", "00");
						jsonObjectRes.put("retMsg", "打印数据为空");
						uniJSCallback.invoke(jsonObjectRes);
					}
				}
			}else{
				if (uniJSCallback != null) {
					JSONObject jsonObjectRes = new JSONObject();
					jsonObjectRes.put("code", "00");
					jsonObjectRes.put("retMsg", "打印数据为空");
					uniJSCallback.invoke(jsonObjectRes);
				}
			}
		} catch (Exception e) {
			LogHelper.e("startPrint Exception:"+e.getMessage());
			// The provider is closed on any exception before the "-1" reply; unlike startPrint, no
			// stack trace is printed.
			PrinterProviderImpl.getInstance(context).close();
			if (uniJSCallback != null) {
				JSONObject jsonObjectRes = new JSONObject();
				jsonObjectRes.put("code", "-1");
				jsonObjectRes.put("retMsg","打印出错");
				uniJSCallback.invoke(jsonObjectRes);
			}
		}
	}

	//外部设置打印灰度
	@UniJSMethod(uiThread = false)
	public void setPrinterGray(Context context,int gray){
		// Opens the provider, sets the gray level and closes it again, so it needs no earlier open
		// and leaves the provider closed. There is no status check or try block, so an exception
		// reaches the caller.
		LogHelper.e("setPrinterGray:"+gray);
		PrinterProviderImpl printerProvider = PrinterProviderImpl.getInstance(context);
		printerProvider.initPrint();
		printerProvider.setGray(gray);
		printerProvider.close();
	}



	//打印click测试
	@UniJSMethod(uiThread = false)
	public void startPrintPaintViewTest( Context context, UniJSCallback uniJSCallback){
		// Prints eight fixed text beans through the same bitmap path as startPrintPaintView. Their
		// bean align values run from 0 to 4, covering each layout.
		LogHelper.e("startPrintPaintViewTest");
		try {
			PrinterProviderImpl printerProvider = PrinterProviderImpl.getInstance(context);
			printerProvider.initPrint();
			int status = printerProvider.getStatus();
			LogHelper.e(TAG, "Printer Status:" + status);
			if (status != PRNSTS_OK) {
				printerProvider.close();
				if (uniJSCallback != null) {
					JSONObject jsonObjectRes = new JSONObject();
					jsonObjectRes.put("retCode", "" + status);
					jsonObjectRes.put("retMsg", getPrinterMsg(status));
					uniJSCallback.invoke(jsonObjectRes);
				}
				return;
			}
			PaintView paintView = PaintView.getInstance(context);
			//获取绘制Bitmap 所需的数据
			List<PrintContentBean> contentBeans = new ArrayList<>();
			// Heights are summed and truncated exactly as in startPrintPaintView, so the test
			// bitmap is sized the same way.
			int heightSum = 0;
			PrintContentBean printContentBean = new PrintContentBean();
			printContentBean.setContent("CENTERCENTERCENTER");
			printContentBean.setFontSize(2);
			printContentBean.setAlign(1);
			printContentBean.setBold(false);
			contentBeans.add(printContentBean);
			heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean));
			PrintContentBean printContentBean2 = new PrintContentBean();
			printContentBean2.setContent("LEFTLEFTLEFTLEFT");
			printContentBean2.setFontSize(1);
			printContentBean2.setAlign(0);
			printContentBean2.setBold(true);
			contentBeans.add(printContentBean2);
			heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean2));
			PrintContentBean printContentBean3 = new PrintContentBean();
			printContentBean3.setContent("RIGHTRIGHTRIGHT");
			printContentBean3.setFontSize(1);
			printContentBean3.setAlign(2);
			printContentBean3.setBold(true);
			contentBeans.add(printContentBean3);
			heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean3));
			PrintContentBean printContentBean4 = new PrintContentBean();
			printContentBean4.setContent("LEFTLEFT");
			printContentBean4.setFontSize(1);
			printContentBean4.setAlign(3);
			printContentBean4.setBold(false);
			contentBeans.add(printContentBean4);
			heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean4));
			PrintContentBean printContentBean5 = new PrintContentBean();
			printContentBean5.setContent("RIGHTRIGHT");
			printContentBean5.setFontSize(1);
			printContentBean5.setAlign(2);
			printContentBean5.setBold(false);
			contentBeans.add(printContentBean5);
			heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean5));
			PrintContentBean printContentBean6 = new PrintContentBean();
			printContentBean6.setContent("LEFT");
			printContentBean6.setFontSize(1);
			printContentBean6.setAlign(4);
			printContentBean6.setBold(false);
			contentBeans.add(printContentBean6);
			heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean6));
			PrintContentBean printContentBean7 = new PrintContentBean();
			printContentBean7.setContent("CENTER");
			printContentBean7.setFontSize(1);
			printContentBean7.setAlign(3);
			printContentBean7.setBold(false);
			contentBeans.add(printContentBean7);
			heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean7));
			PrintContentBean printContentBean8 = new PrintContentBean();
			printContentBean8.setContent("RIGHT");
			printContentBean8.setFontSize(1);
			printContentBean8.setAlign(2);
			printContentBean8.setBold(false);
			contentBeans.add(printContentBean8);
			heightSum = (int) (heightSum + paintView.getTextHeight(printContentBean8));
			// Draw, queue at offset 0, print, close, then recycle, in the same order as
			// startPrintPaintView.
			Bitmap bitmap = printerProvider.drawPrintBitmap(contentBeans, paintView, heightSum);
			printerProvider.addBitmap(bitmap, 0);
			int iRet = printerProvider.startPrint();
			LogHelper.e(TAG,"Printer iRet:" + iRet);
			printerProvider.close();
			bitmap.recycle();
			if (uniJSCallback != null) {
				JSONObject jsonObjectRes = new JSONObject();
				jsonObjectRes.put("retCode", "" + iRet);
				jsonObjectRes.put("retMsg", getPrinterMsg(iRet));
				uniJSCallback.invoke(jsonObjectRes);
			}
		} catch (Exception e) {
			LogHelper.e("startPrint Exception:"+e.getMessage());
			if (uniJSCallback != null) {
				JSONObject jsonObjectRes = new JSONObject();
				jsonObjectRes.put("code", "-1");
				jsonObjectRes.put("retMsg","打印出错");
				uniJSCallback.invoke(jsonObjectRes);
			}
		}
	}


	//打印Click测试
	@UniJSMethod(uiThread = false)
	public void startPrintTest( Context context, UniJSCallback uniJSCallback){
		// Queues a fixed sample of three aligned texts, a barcode, a QR code and a three-line feed
		// through the provider calls that startPrint uses, then prints once.
		LogHelper.e("startPrint");
		try {
			PrinterProviderImpl printerProvider = PrinterProviderImpl.getInstance(context);
			printerProvider.initPrint();
			int status = printerProvider.getStatus();
			LogHelper.e(TAG, "Printer Status:" + status);
			if (status != PRNSTS_OK) {
				printerProvider.close();
				if (uniJSCallback != null) {
					JSONObject jsonObjectRes = new JSONObject();
					jsonObjectRes.put("retCode", "" + status);
					jsonObjectRes.put("retMsg", getPrinterMsg(status));
					uniJSCallback.invoke(jsonObjectRes);
				}
				return;
			}
			// The font file is looked up under the external storage root at fonts/consolas.ttf,
			// and every test text bundle uses it.
			String typefacePath = Environment.getExternalStorageDirectory() + "/fonts/consolas.ttf";
			Bundle bundle = new Bundle();
			// Font size goes under "font" with value 1, the same key startPrint uses when only
			// "fontSize" is given; only this first bundle sets a lineHeight.
			bundle.putInt("font",1);
			bundle.putInt("align",0);
			bundle.putBoolean("fontBold",false);
			bundle.putString("fontName",typefacePath);
			bundle.putInt("lineHeight",10);
			printerProvider.addText(bundle,"LEFT(左对齐)");//左对齐
			Bundle bundle2 = new Bundle();
			bundle2.putInt("font",1);
			bundle2.putInt("align",1);
			bundle2.putBoolean("fontBold",true);
			bundle2.putString("fontName",typefacePath);
			printerProvider.addText(bundle2,"CENTER(中间对齐)");//中间对齐
			Bundle bundle3 = new Bundle();
			bundle3.putInt("font",1);
			bundle3.putInt("align",2);
			bundle3.putBoolean("fontBold",true);
			bundle3.putString("fontName",typefacePath);
			printerProvider.addText(bundle3,"RIGHT(右对齐)");//右对齐
			Bundle bundleB = new Bundle();
			bundleB.putInt("align",1);
			// 300 by 100 matches the fallback barcode size in startPrint.
			bundleB.putInt("width",300);
			bundleB.putInt("height",100);
			printerProvider.addBarCode(bundleB,"70050020020");
			Bundle bundle4 = new Bundle();
			bundle4.putInt("offset",20);
			bundle4.putInt("height",300);
			printerProvider.addQrCode(bundle4,"222222222222222222222");
			printerProvider.feedLine(3);
			// The reply mirrors the PaintView methods: "retCode" plus message. Exceptions answer
			// "-1" without closing the provider.
			int iRet = printerProvider.startPrint();
			LogHelper.e(TAG,"Printer iRet:" + iRet);
			printerProvider.close();
			if (uniJSCallback != null) {
				JSONObject jsonObjectRes = new JSONObject();
				jsonObjectRes.put("retCode", "" + iRet);
				jsonObjectRes.put("retMsg", getPrinterMsg(iRet));
				uniJSCallback.invoke(jsonObjectRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.e("startPrint Exception:"+e.getMessage());
			if (uniJSCallback != null) {
				JSONObject jsonObjectRes = new JSONObject();
				jsonObjectRes.put("code", "-1");
				jsonObjectRes.put("retMsg","打印出错");
				uniJSCallback.invoke(jsonObjectRes);
			}
		}
	}

	private Bitmap getLogoBitmap(Context context, int resId) {
		// The resource is cast to BitmapDrawable, so a resource of any other drawable kind throws
		// ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(resId);
		return drawable.getBitmap();
	}


	private byte[] getBitmapBytes(Bitmap bitmap1) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// JPEG at quality 100; any exception during compression is printed, and the method
			// then returns null.
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			return outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps a device code to a Chinese message. Only 247, 240, 243, 225 and PRNSTS_OK have their
	 * own text; any other value, such as -1 or -1000, gets the generic "打印出错".
	 */
	private String getPrinterMsg(int errCode){
		String errMsg = "打印出错";
		switch (errCode){
			case 247:
				errMsg = "打印机忙";
				break;
			case 240:
				errMsg = "打印机缺纸";
				break;
			case PRNSTS_OK:
				errMsg = "打印成功";
				break;
			case 243:
				errMsg = "打印机过热";
				break;
			case 225:
				errMsg = "电量过低";
				break;
		}
		return errMsg;
	}
}
