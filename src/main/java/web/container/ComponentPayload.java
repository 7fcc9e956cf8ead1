/*
 * Wraps the RenderConfig handed to WebContainer.open() with a PayloadType that selects the path
 * taken. PopUpPayload is for a pre-rendered popup. DropInPayload is for an in-layout view and also
 * carries the DisplayPayload whose container receives the WebView. Each subclass returns a fixed
 * type, so open() can switch on getType() and then cast.
 */
package web.container;

import render.RenderConfig;
import app.display.DisplayPayload;

public abstract class ComponentPayload {
	
    public enum PayloadType {
        POP_UP,
        DROP_IN;
    }
	
    public RenderConfig params;
	
    public ComponentPayload(RenderConfig params){
        this.params = params;
    }
	
    public RenderConfig getParams(){
        return this.params;
    }
	
    public abstract PayloadType getType();
	
    public static class PopUpPayload extends ComponentPayload {
        public PopUpPayload(RenderConfig params) {
            super(params);
        }
	
        @Override
        public PayloadType getType() {
            return PayloadType.POP_UP;
        }
    }
	
    public static class DropInPayload extends ComponentPayload {
		
        public DisplayPayload payload;
		
        public DropInPayload(RenderConfig params, DisplayPayload payload) {
            super(params);
            this.payload = payload;
        }
	
        @Override
        public PayloadType getType() {
            return PayloadType.DROP_IN;
        }
		
        public DisplayPayload getPayload(){
            return this.payload;
        }
    }
}
