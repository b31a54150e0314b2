package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's HTTP server (paths /bangni/...), which cannot be had here.
 * In-memory state; the catalogue (services, cities, banners, staff, articles, coupons, skills)
 * comes from catalogue.txt beside it. Requests are form-urlencoded UTF-8 POSTs, answers are
 * {"result":..,"data":{..}} JSON in GB2312 bytes. The app reaches it through the HTTP proxy
 * setting (http.proxyHost=127.0.0.1, http.proxyPort=port()), as its URLs name fixed addresses.
 */
public class BangniServer {

	private final HttpServer http;
	final Catalogue catalogue = Catalogue.load();
	/** Customers by phone number (customer_id), registered at login. */
	final Map<String, Map<String, Object>> customers = new LinkedHashMap<>();
	final List<Map<String, Object>> addresses = new ArrayList<>();
	private int nextLocationNo = 1;
	/** Coupons each customer holds (coupon_code -> quantity left), given at registration. */
	final Map<String, Map<String, Integer>> coupons = new LinkedHashMap<>();
	public final List<Map<String, Object>> orders = new ArrayList<>();
	/** Each customer's favourite staff (我的阿姨), by phone number. */
	final Map<String, List<String>> favourites = new LinkedHashMap<>();
	/** Reviews: staff_telphone, review_time, comment, stars, order_id. */
	public final List<Map<String, Object>> reviews = new ArrayList<>();
	/** Each customer's balance in yuan, raised by recharges. */
	public final Map<String, Double> balances = new LinkedHashMap<>();
	/** Part-time staff applications: their form fields and, under "files", the photos' bytes. */
	public final List<Map<String, Object>> applications = new ArrayList<>();
	private int nextOrderNo = 1;

	public BangniServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points this JVM's HTTP connections at the stand-in. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/bangni/images/")) {
				byte[] png = catalogue.image(path.substring("/bangni/images/".length()));
				send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (path.equals("/bangni/staff/applyForStaff") && type.startsWith("multipart/form-data")) {
				Object answer = apply(Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9)));
				send(ex, 200, "application/json; charset=GB2312", Json.write(answer).getBytes("GB2312"));
				return;
			}
			Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			Object answer = answer(path.replaceFirst("^/bangni/", ""), form, host);
			if (answer == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else if (answer instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=GB2312", Json.write(answer).getBytes("GB2312"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** The JSON answer for one endpoint, or null when there is no such endpoint. */
	synchronized Object answer(String endpoint, Map<String, String> form, String host) {
		switch (endpoint) {
		case "customer/index":
			Map<String, Object> data = new LinkedHashMap<>();
			List<Object> banners = new ArrayList<>();
			for (Map<String, String> b : catalogue.all("banner")) {
				banners.add(Json.obj("image", host + "/bangni/images/" + b.get("image") + ".png", "url", b.get("url")));
			}
			data.put("banner", banners);
			data.put("service_info", catalogue.pick("service", "si_id", "name"));
			data.put("city", catalogue.pick("city", "city"));
			return ok(data);
		case "customer/login":
			return login(form.get("telphone"));
		case "customer/customerinfo":
			Map<String, Object> customer = customers.get(form.get("customer_id"));
			return customer == null ? fail() : ok(Json.obj("customer", customer));
		case "customer/updatecustomer":
			return updateCustomer(form);
		case "order/customeraddresslist":
			return addressList(form.get("customer_id"));
		case "order/customeraddaddress":
			return saveAddress(form, null);
		case "order/customerupdaddress":
			return saveAddress(form, findAddress(form));
		case "order/customerdeladdress":
			Map<String, Object> address = findAddress(form);
			return address != null && addresses.remove(address) ? ok(Json.obj()) : fail();
		case "order/serviceinfo":
			Map<String, String> service = catalogue.find("service", "si_id", form.get("si_id"));
			if (service == null) {
				return fail();
			}
			Map<String, Object> info = new LinkedHashMap<>(service);
			info.put("image", host + "/bangni/images/" + service.get("image") + ".png");
			return ok(Json.obj("service_info", info));
		case "order/customercoupon":
			return customerCoupons(form.get("customer_id"), form.get("si_id"));
		case "order/createorder":
			return createOrder(form);
		case "order/servicestafflist":
			return staffList(form, host);
		case "order/servicestaffordered":
			return staffSchedule(form, host);
		case "order/setserviceforme":
			return toggleFavourite(form.get("customer_id"), form.get("staff_telphone"));
		case "order/stafforderreviewshow":
			List<Object> shown = new ArrayList<>();
			for (Map<String, Object> r : reviews) {
				if (r.get("staff_telphone").equals(form.get("staff_telphone"))) {
					shown.add(r);
				}
			}
			return ok(Json.obj("staff_reviews", shown));
		case "order/customerorderlist":
			return orderList(form.get("customer_id"));
		case "order/customerorderinfo":
			return orderInfo(findOrder(form.get("order_id"), null));
		case "order/customerordercancel":
			return step(findOrder(form.get("order_id"), form.get("customer_id")), "ORDER_START", "ORDER_CANCEL");
		case "order/customerorderpay":
			Map<String, Object> paid = findOrder(form.get("order_id"), form.get("customer_id"));
			Map<String, Object> answer = step(paid, "ORDER_SER_END", "ORDER_EVALUATE");
			if (Boolean.TRUE.equals(answer.get("result"))) {
				paid.put("payment", Json.obj("payment_pfn", form.get("payment_pfn"), "payment_method",
						form.get("payment_method"), "price", form.get("price"), "paid_time", now()));
			}
			return answer;
		case "order/customerorderreview":
			return review(form);
		case "customer/recharge":
			return recharge(form.get("telphone"), form.get("money"));
		case "staff/orderstatus":
			Map<String, Object> moved = findOrder(form.get("order_id"), null);
			String[] steps = { "ORDER_START", "ORDER_ACCEPTED", "ORDER_SER_START", "ORDER_SER_END" };
			for (int i = 0; moved != null && i < steps.length - 1; i++) {
				if (steps[i].equals(moved.get("order_status"))) {
					return step(moved, steps[i], steps[i + 1]);
				}
			}
			return fail();
		case "customer/kccategory":
			return ok(Json.obj("knowledge_class_category", catalogue.pick("category", "name", "kcc_id")));
		case "customer/kclist":
			List<Object> articles = new ArrayList<>();
			for (Map<String, String> a : catalogue.all("article")) {
				if (a.get("kcc_id").equals(form.get("kcc_id"))) {
					articles.add(article(a, host));
				}
			}
			return ok(Json.obj("knowledge_class", articles));
		case "customer/kcinfo":
			Map<String, String> article = catalogue.find("article", "kc_id", form.getOrDefault("kc_id", ""));
			return article == null ? fail() : ok(Json.obj("knowledge_class", article(article, host)));
		case "staff/getServiceList":
			return ok(Json.obj("service_info", catalogue.pick("skill", "si_id", "name")));
		case "staff/agreement":
			return "<html><head><meta charset=\"utf-8\"><title>服务协议</title></head><body><h3>服务人员服务协议</h3>"
					+ "<p>一、申请人保证所填信息和所传证件真实有效。</p><p>二、上岗前须参加培训和健康体检。</p>"
					+ "<p>三、服务中遵守客户的家庭规定，保护客户隐私。</p></body></html>";
		default:
			return null;
		}
	}

	/** Stores an application; its fields that the app checks and four photos are required. */
	synchronized Map<String, Object> apply(Multipart form) {
		for (String key : new String[] { "name", "years_old", "gener", "telphone", "origin_place_province", "id_card",
				"home_address", "full_time", "basic_salary" }) {
			if (form.fields.getOrDefault(key, "").isEmpty()) {
				return fail();
			}
		}
		if (form.files.size() != 4) {
			return fail();
		}
		Map<String, Object> application = new LinkedHashMap<>(form.fields);
		application.put("files", form.files);
		applications.add(application);
		return ok(Json.obj());
	}

	private static Map<String, Object> article(Map<String, String> a, String host) {
		return Json.obj("image", host + "/bangni/images/" + a.get("image") + ".png", "name", a.get("name"),
				"created_time", a.get("created_time"), "content", a.get("content"), "kc_id", a.get("kc_id"));
	}

	/** The order with that id (and that customer's, when customerId is given), or null. */
	private Map<String, Object> findOrder(String orderId, String customerId) {
		for (Map<String, Object> o : orders) {
			if (o.get("order_id").equals(orderId) && (customerId == null || o.get("customer_id").equals(customerId))) {
				return o;
			}
		}
		return null;
	}

	/** Moves an order from one status to the next; fails when it is not in the first. */
	private Map<String, Object> step(Map<String, Object> order, String from, String to) {
		if (order == null || !from.equals(order.get("order_status"))) {
			return fail();
		}
		moveOrder(order, to);
		return ok(Json.obj("order_status", to));
	}

	private static final String[] LIST_KEYS = { "order_id", "service_date", "service_start", "customer_name", "telphone",
			"province", "city", "detail", "memo", "service_name", "staff_telphone", "order_status", "order_status_name",
			"coupon_name", "amount" };

	private Map<String, Object> orderList(String customerId) {
		if (!customers.containsKey(customerId)) {
			return fail();
		}
		List<Object> open = new ArrayList<>();
		List<Object> history = new ArrayList<>();
		for (Map<String, Object> o : orders) {
			if (o.get("customer_id").equals(customerId)) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (String key : LIST_KEYS) {
					row.put(key, o.get(key));
				}
				boolean ended = o.get("order_status").equals("ORDER_END") || o.get("order_status").equals("ORDER_CANCEL");
				(ended ? history : open).add(row);
			}
		}
		return ok(Json.obj("order_list", open, "order_list_history", history));
	}

	private Map<String, Object> orderInfo(Map<String, Object> order) {
		if (order == null) {
			return fail();
		}
		Map<String, Object> info = new LinkedHashMap<>();
		for (String key : LIST_KEYS) {
			info.put(key, order.get(key));
		}
		for (String key : new String[] { "service_end", "price", "service_staff_name" }) {
			info.put(key, order.get(key));
		}
		String[] start = ((String) order.get("service_start")).split(":");
		String[] end = ((String) order.get("service_end")).split(":");
		int minutes = Integer.parseInt(end[0]) * 60 + Integer.parseInt(end[1]) - Integer.parseInt(start[0]) * 60
				- Integer.parseInt(start[1]);
		info.put("timediff", String.valueOf(minutes));
		return ok(Json.obj("order_info", info, "order_history", order.get("history")));
	}

	/** A review of a paid order (ORDER_EVALUATE -> ORDER_END), shown on its staff member's review list. */
	private Map<String, Object> review(Map<String, String> form) {
		Map<String, Object> order = findOrder(form.get("order_id"), form.get("customer_id"));
		String stars = form.getOrDefault("stars", "");
		if (order == null || !stars.matches("[1-5](\\.\\d+)?")) {
			return fail();
		}
		Map<String, Object> answer = step(order, "ORDER_EVALUATE", "ORDER_END");
		if (Boolean.TRUE.equals(answer.get("result"))) {
			reviews.add(Json.obj("staff_telphone", order.get("staff_telphone"), "review_time", now(),
					"comment", form.getOrDefault("comment", ""), "stars", stars, "order_id", order.get("order_id")));
		}
		return answer;
	}

	private Map<String, Object> recharge(String tel, String money) {
		double amount;
		try {
			amount = Double.parseDouble(money);
		} catch (RuntimeException e) {
			return fail();
		}
		if (!customers.containsKey(tel) || amount <= 0) {
			return fail();
		}
		balances.merge(tel, amount, Double::sum);
		return ok(Json.obj("balance", String.format("%.2f", balances.get(tel))));
	}

	private boolean isFavourite(String customerId, String staffTel) {
		return favourites.getOrDefault(customerId, new ArrayList<>()).contains(staffTel);
	}

	private Map<String, Object> toggleFavourite(String customerId, String staffTel) {
		if (!customers.containsKey(customerId) || catalogue.find("staff", "telphone", String.valueOf(staffTel)) == null) {
			return fail();
		}
		List<String> mine = favourites.computeIfAbsent(customerId, k -> new ArrayList<>());
		if (!mine.remove(staffTel)) {
			mine.add(staffTel);
		}
		return ok(Json.obj("has_order", mine.contains(staffTel) ? "1" : "0"));
	}

	/** True when a stored, not cancelled order of that staff member on that date covers [start, end). */
	private boolean isBooked(String staffTel, String date, String start, String end) {
		for (Map<String, Object> o : orders) {
			if (o.get("staff_telphone").equals(staffTel) && o.get("service_date").equals(date)
					&& !o.get("order_status").equals("ORDER_CANCEL")
					&& start.compareTo((String) o.get("service_end")) < 0 && end.compareTo((String) o.get("service_start")) > 0) {
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> staffList(Map<String, String> form, String host) {
		String date = form.getOrDefault("service_date", "");
		String start = form.getOrDefault("start_time", "");
		String end = form.getOrDefault("end_time", "");
		List<Object> list = new ArrayList<>();
		for (Map<String, String> s : catalogue.all("staff")) {
			boolean busy = !date.isEmpty() && isBooked(s.get("telphone"), date, start, end);
			list.add(Json.obj("image", host + "/bangni/images/" + s.get("image") + ".png", "name", s.get("name"),
					"origin_place_province", s.get("origin_place_province"), "years_old", s.get("years_old"),
					"orders_num", s.get("orders_num"), "class_id", s.get("class_id"), "telphone", s.get("telphone"),
					"has_order", isFavourite(form.get("customer_id"), s.get("telphone")) ? "1" : "0",
					"is_busy", busy ? "1" : "0"));
		}
		return ok(Json.obj("staff", list));
	}

	/** A staff member's details and the next seven days' 21 half-hour slots (08:00..18:00), booked or free. */
	private Map<String, Object> staffSchedule(Map<String, String> form, String host) {
		Map<String, String> s = catalogue.find("staff", "telphone", form.getOrDefault("staff_telphone", ""));
		if (s == null) {
			return fail();
		}
		double stars = 0;
		int count = 0;
		for (Map<String, Object> r : reviews) {
			if (r.get("staff_telphone").equals(s.get("telphone"))) {
				stars += Double.parseDouble((String) r.get("stars"));
				count++;
			}
		}
		Map<String, Object> info = new LinkedHashMap<>();
		for (String key : new String[] { "telphone", "name", "class_id", "role_name", "gener", "years_old",
				"origin_place_province", "origin_place_city", "skill" }) {
			info.put(key, s.get(key));
		}
		info.put("image", host + "/bangni/images/" + s.get("image") + ".png");
		info.put("has_order", isFavourite(form.get("customer_id"), s.get("telphone")) ? "1" : "0");
		info.put("stars", String.format("%.1f", count == 0 ? 0 : stars / count));
		Map<String, Object> daily = new LinkedHashMap<>();
		Calendar day = Calendar.getInstance();
		for (int d = 0; d < 7; d++) {
			String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
			List<Object> times = new ArrayList<>();
			List<Object> booked = new ArrayList<>();
			for (int slot = 0; slot < 21; slot++) {
				String time = String.format("%02d:%02d", 8 + slot / 2, slot % 2 * 30);
				String next = String.format("%02d:%02d", 8 + (slot + 1) / 2, (slot + 1) % 2 * 30);
				times.add(time);
				booked.add(isBooked(s.get("telphone"), date, time, next) ? "1" : "0");
			}
			daily.put(date, List.of(times, booked));
			day.add(Calendar.DATE, 1);
		}
		return ok(Json.obj("staffinfo", info, "service_daily", daily));
	}

	private Map<String, Object> customerCoupons(String customerId, String siId) {
		Map<String, Integer> held = coupons.get(customerId);
		if (held == null) {
			return fail();
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, String> c : catalogue.all("coupon")) {
			int left = held.getOrDefault(c.get("coupon_code"), 0);
			if (left > 0 && (c.get("si_id") == null || c.get("si_id").equals(siId))) {
				list.add(Json.obj("coupon_code", c.get("coupon_code"), "coupon_name", c.get("coupon_name"),
						"amount", c.get("amount"), "expiry_date", c.get("expiry_date"), "customer_id", customerId,
						"coupon_quantity", String.valueOf(left)));
			}
		}
		return ok(Json.obj("customer_coupon", list));
	}

	/** Stores a new order (ORDER_START); price = unit price x hours - the coupon's amount. */
	private Map<String, Object> createOrder(Map<String, String> form) {
		String customerId = form.get("customer_id");
		Map<String, String> service = catalogue.find("service", "si_id", form.getOrDefault("service_id", ""));
		if (!customers.containsKey(customerId) || service == null) {
			return fail();
		}
		for (String key : new String[] { "service_date", "service_start", "service_end", "province", "city", "area", "detail" }) {
			if (form.getOrDefault(key, "").isEmpty()) {
				return fail();
			}
		}
		int hours = Integer.parseInt(form.getOrDefault("service_time", "").isEmpty() ? "1" : form.get("service_time"));
		double price = Double.parseDouble(service.get("price")) * hours;
		String couponCode = form.getOrDefault("coupon_code", "");
		Map<String, String> coupon = catalogue.find("coupon", "coupon_code", couponCode);
		Map<String, Integer> held = coupons.get(customerId);
		if (coupon != null && held.getOrDefault(couponCode, 0) > 0) {
			held.put(couponCode, held.get(couponCode) - 1);
			price = Math.max(0, price - Double.parseDouble(coupon.get("amount")));
		} else {
			coupon = null;
		}
		Map<String, String> staff = catalogue.find("staff", "telphone", form.getOrDefault("staff_telphone", ""));
		String orderId = String.format("%s%04d", form.get("service_date").replace("-", ""), nextOrderNo++);
		Map<String, Object> order = Json.obj("order_id", orderId, "customer_id", customerId,
				"service_id", service.get("si_id"), "service_name", service.get("name"),
				"service_date", form.get("service_date"), "service_start", form.get("service_start"),
				"service_end", form.get("service_end"), "customer_name", customers.get(customerId).get("customer_name"),
				"telphone", form.getOrDefault("telphone", ""), "province", form.get("province"), "city", form.get("city"),
				"area", form.get("area"), "detail", form.get("detail"), "memo", form.getOrDefault("memo", ""),
				"staff_telphone", staff == null ? "" : staff.get("telphone"),
				"service_staff_name", staff == null ? "" : staff.get("name"),
				"coupon_name", coupon == null ? "" : coupon.get("coupon_name"),
				"amount", coupon == null ? "0" : coupon.get("amount"),
				"price", String.format("%.0f", price), "hours", hours, "history", new ArrayList<Object>());
		orders.add(order);
		moveOrder(order, "ORDER_START");
		return ok(Json.obj("order_id", orderId));
	}

	static final Map<String, String> STATUS_NAMES = new LinkedHashMap<>();
	static {
		STATUS_NAMES.put("ORDER_START", "已下单");
		STATUS_NAMES.put("ORDER_ACCEPTED", "已接单");
		STATUS_NAMES.put("ORDER_SER_START", "服务开始");
		STATUS_NAMES.put("ORDER_SER_END", "服务结束");
		STATUS_NAMES.put("ORDER_EVALUATE", "待评价");
		STATUS_NAMES.put("ORDER_END", "已完成");
		STATUS_NAMES.put("ORDER_CANCEL", "已取消");
	}

	/** Sets an order's status and records the event at the head of its history (newest first). */
	@SuppressWarnings("unchecked")
	private void moveOrder(Map<String, Object> order, String status) {
		order.put("order_status", status);
		order.put("order_status_name", STATUS_NAMES.get(status));
		((List<Object>) order.get("history")).add(0, Json.obj("order_status", status, "date_added", now(),
				"comment", STATUS_NAMES.get(status), "order_id", order.get("order_id")));
	}

	/** Sign-in (a plain stand-in): any phone number is accepted, and registered when new. */
	private Map<String, Object> login(String tel) {
		if (tel == null || !tel.matches("\\d{11}")) {
			return fail();
		}
		if (!customers.containsKey(tel)) {
			String now = now();
			customers.put(tel, Json.obj("customer_name", "", "years_old", "", "gener", "",
					"created_time", now, "modified_time", now, "remark", ""));
			Map<String, Integer> held = new LinkedHashMap<>();
			for (Map<String, String> c : catalogue.all("coupon")) {
				held.put(c.get("coupon_code"), Integer.parseInt(c.get("coupon_quantity")));
			}
			coupons.put(tel, held);
		}
		return ok(Json.obj("customer_id", tel));
	}

	private Map<String, Object> updateCustomer(Map<String, String> form) {
		Map<String, Object> customer = customers.get(form.get("customer_id"));
		if (customer == null) {
			return fail();
		}
		for (String key : new String[] { "customer_name", "years_old", "gener", "remark" }) {
			customer.put(key, form.getOrDefault(key, ""));
		}
		customer.put("modified_time", now());
		return ok(Json.obj());
	}

	private Map<String, Object> addressList(String customerId) {
		if (!customers.containsKey(customerId)) {
			return fail();
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> a : addresses) {
			if (a.get("customer_id").equals(customerId)) {
				Map<String, Object> shown = new LinkedHashMap<>(a);
				shown.remove("customer_id");
				list.add(shown);
			}
		}
		return ok(Json.obj("customer_address", list));
	}

	private Map<String, Object> findAddress(Map<String, String> form) {
		for (Map<String, Object> a : addresses) {
			if (a.get("location_no").equals(form.get("location_no")) && a.get("customer_id").equals(form.get("customer_id"))) {
				return a;
			}
		}
		return null;
	}

	/** Adds an address (existing == null) or updates one; every place field must be given. */
	private Map<String, Object> saveAddress(Map<String, String> form, Map<String, Object> existing) {
		String[] keys = { "province", "city", "area", "detail", "telphone" };
		if (!customers.containsKey(form.get("customer_id")) || (existing == null && form.containsKey("location_no"))) {
			return fail();
		}
		for (String key : keys) {
			if (form.getOrDefault(key, "").isEmpty()) {
				return fail();
			}
		}
		Map<String, Object> address = existing;
		if (address == null) {
			address = Json.obj("customer_id", form.get("customer_id"), "location_no", String.valueOf(nextLocationNo++));
			addresses.add(address);
		}
		for (String key : keys) {
			address.put(key, form.get(key));
		}
		address.put("abscissa", form.getOrDefault("abscissa", ""));
		address.put("ordinate", form.getOrDefault("ordinate", ""));
		return ok(Json.obj("location_no", address.get("location_no")));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** For tests and the start command: calls an endpoint directly and answers its JSON. */
	public String post(String endpoint, String... keyValues) {
		Map<String, String> form = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.put(keyValues[i], keyValues[i + 1]);
		}
		return Json.write(answer(endpoint, form, "http://127.0.0.1:" + port()));
	}

	static Map<String, Object> ok(Object data) {
		return Json.obj("result", true, "data", data);
	}

	static Map<String, Object> fail() {
		return Json.obj("result", false, "data", new LinkedHashMap<>());
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		}
		ex.close();
	}
}
