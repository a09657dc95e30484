/*
 * Builds the registration screen and checks its unlock code. parseStream shows the device hash
 * with a random code kept in AppSettings, a serial field, optional SMS, call and web links from
 * the resolved params, and a code field. The SMS and enter links call back into actionPerformed,
 * and the other links go to an EventForwarder. verifyCode recomputes the expected code from the
 * device hash, the stored random code and the serial; on a match it stores the code and serial, so
 * that invoke can recheck them later without the screen.
 */
package app.ui;

import java.io.InputStream;
import java.util.Random;

import belvovik.DivanParvinEtesami;

public class RegistrationPage extends ContentParser implements ActionListener, Invoker {
    
    private String deviceId;
    private int randCode;
    private TextInputField serialField;
    private TextInputField codeField;
    private String command;
    
    public Component parseStream(InputStream in, Object[] params) {
        AppSettings p = AppSettings.getInstance();
        command = params[0].toString();
        deviceId = Integer.toString(DivanParvinEtesami.instance.getDeviceHash());
        String key = new String(new char[]{});
        String randcodeS = p.get(key);
        // The random code is made once and stored, so the code shown to the user stays the same on
        // every visit; nextInt(10000)+500 yields 500 to 10499.
        if( randcodeS==null ){
            Random rand = new Random();
            randCode = rand.nextInt(10000)+500;
            randcodeS = Integer.toString(randCode);
            p.put(key, randcodeS);
        }
        // Parsing the stored text sets randCode in both the new and the already-stored case.
        randCode = Integer.parseInt(randcodeS);
        TransferFlow flow = new TransferFlow(true);
        flow.addText(lookupText(new char[]{}));
        flow.addText(lookupText(new char[]{})+":", "title");
        flow.addText(deviceId+"-"+randcodeS, "title").setOrientation(0);
        flow.addText(lookupText(new char[]{})+":");
        flow.getContent().add(serialField = new TextInputField());
        serialField.setOrientation(0);
        flow.getContent().add(new Divider(2));        
        flow.addText(lookupText(new char[]{}), "title");
        // Call, web and exit links go to the forwarder with their extra objects; the SMS link
        // stays with this page because its message needs the fields typed here.
        EventForwarder handler = new EventForwarder();
        String regSms = DivanParvinEtesami.instance.resolve(params[1]);
        String regCall = DivanParvinEtesami.instance.resolve(params[2]);
        String regWeb = DivanParvinEtesami.instance.resolve(params[3]);
        System.out.println(regSms+" "+regCall+" "+regWeb);
        if(regSms!=null && regSms.length()>0) {
            LinkItem sms = flow.addItem(p.getString("sms"), "sms");
            sms.setExtraObject("sms");
            sms.addListener(this);
            // The SMS number is kept in settings rather than on the link and is read back in
            // actionPerformed.
            p.put("temp_sms", regSms);
        }
        if(regCall!=null && regCall.length()>0) {
            LinkItem call = flow.addItem(p.getString("phone"), "call");
            call.setExtraObject(""+regCall);
            call.addListener(handler);
        }
        if(regWeb!=null && regWeb.length()>0) {
            LinkItem web = flow.addItem(p.getString("internet"), "web");
            web.setExtraObject(regWeb);
            web.addListener(handler);
        }
        flow.addText(lookupText(new char[]{})+":");
        flow.getContent().add(codeField = new TextInputField());
        codeField.setOrientation(0);
        // The enter link has no extra object, so in actionPerformed it falls through to
        // verifyCode.
        LinkItem enter = flow.addItem(p.getString(new String(new char[]{})), "text");
        enter.addListener(this);
        LinkItem exit = flow.addItem(p.getString("exit"), "exit");
        exit.setExtraObject("c:exit");
        exit.addListener(handler);
        return flow;
    }
    
    public Component parseDocument(Document parser, Object[] params) {
        return null;
    }
    
    public String lookupText(char[] chars) {
        return AppSettings.getInstance().getString("register."+new String(chars));
    }
    
    /**
     * The sms branch sends the device hash, random code and serial as key=value lines, escaped for
     * the colon-separated command, and only when a number is stored and a serial was typed; any
     * other action verifies the fields.
     */
    public void actionPerformed(Event actionEvent) {
        AppSettings p = AppSettings.getInstance();
        Component widget = (Component)actionEvent.getSource();
        Object extra = widget.getExtraObject();
        if ("sms".equals(extra)) {
            String number = p.get("temp_sms");
            String serialnumber = serialField.getText();
            StringBuffer text = new StringBuffer();
            text.append("version=").append(1).append("\n");
            text.append("hashcode=").append(deviceId).append("\n");
            text.append("randcode=").append(randCode).append("\n");
            text.append("serial=").append(serialField.getText());
            if(number!=null && number.length()>0 && serialnumber.length()>0){
                DivanParvinEtesami.instance.execute("c:sendsms:" + DivanParvinEtesami.instance.escape(text.toString()) + ":" + number
                        + ":0:{c:bundle:pleasewait}...:{c:message1:{c:bundle:transfer.sent}:3}"
                        + ":{c:message1:{c:bundle:transfer.fail}:3}:{c:message1:{c:bundle:transfer.permission}:3}");
            }            
            return;
        }
        verifyCode(command, deviceId, codeField.getText(), serialField.getText());
    }
            
    /**
     * Both texts must be non-empty and the serial must parse, otherwise the result is false; parse
     * and other exceptions are swallowed and also give false.
     */
    private boolean verifyCode(String command, String hashcode, String codeString, String serialString){
        if(codeString!=null && codeString.length()>0){
        if(serialString!=null && serialString.length()>0){
            AppSettings p = AppSettings.getInstance();
            try{
                long serial = StringUtils.parseLong(serialString);
                String randcodeS = p.get(new String(new char[]{}));
                if(randcodeS==null)
                    return false;
                // expected code is derived from the device hash, the stored random code and the serial
                long code = StringUtils.parseLong(hashcode)*3;
                code += StringUtils.parseLong(randcodeS)*2 - 1034;
                // For example, with hash 100, random code 600 and serial 5: 300 + 1200 - 1034 =
                // 466, 466/7 = 66 by integer division, and adding 10 gives 76, so only the code 76
                // is accepted.
                code = code/7 + serial*2;
                if(!Long.toString(code).equals(codeString))
                    return false;
                p.put(new String(new char[]{}), codeString);
                p.put(new String(new char[]{}), serialString);
                if(command!=null) {
                    // The top widget is read before the command runs and is removed afterwards
                    // only when other screens remain, so the command's screen stays on top and the
                    // stack is never emptied.
                    Component page = DivanParvinEtesami.instance.getScreenManager().getCurrentWidget(); // this page, on top
                    DivanParvinEtesami.instance.execute(command);
                    if(DivanParvinEtesami.instance.getScreenManager().getChildCount()>1)
                        DivanParvinEtesami.instance.getScreenManager().remove(page);
                }
                return true;
            }catch(Exception ex){}
        }
        }
        return false;
    }
    
    /**
     * Returns a string flag rather than a boolean: "true" when the stored code and serial still
     * verify against this device, otherwise empty; passing null as the command means nothing is
     * executed.
     */
    public Object invoke(String command, String[] args) {
        try{
            AppSettings p = AppSettings.getInstance();
            String hashCode = Integer.toString(DivanParvinEtesami.instance.getDeviceHash());
            String codeString = p.get(new String(new char[]{}));
            String serialString = p.get(new String(new char[]{}));
            if(!verifyCode(null, hashCode, codeString, serialString))
                return "";
            return "true";
        }catch(Exception ex){}
        return "";
    }
}
