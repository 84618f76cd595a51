package com.obvalin.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here: answers the app's two calls from a
 * data file, read anew on every call (access_token, fleet, wallets, transactions with UTC
 * creation_datetime, tasks as "yyyy-MM-dd" days).
 */
public class StubServer {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, dataFile));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataFile) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        JsonObject data = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
        JsonObject answer = new JsonObject();
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        if (!data.get("access_token").getAsString().equals(params.get("access_token"))) {
            status = 401;
            answer.addProperty("message", "Invalid access token");
        } else if (path.endsWith("/get_agent_wallet_data")) {
            answer.add("data", walletData(data, params));
        } else if (path.endsWith("/view_tasks_for_month")) {
            answer.add("data", tasksForMonth(data, params));
        } else {
            status = 404;
            answer.addProperty("message", "No such call: " + path);
        }
        answer.addProperty("status", status);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The wallets, and the transactions whose time in the request's timezone (minutes behind UTC)
     * falls on starting_date..ending_date, of the wallet and transaction type and with the
     * reference id keyword when sent, at most limit of them; their times in that timezone.
     */
    private static JsonObject walletData(JsonObject data, Map<String, String> params) {
        LocalDate from = LocalDate.parse(params.get("starting_date"));
        LocalDate to = LocalDate.parse(params.get("ending_date"));
        long timezone = Long.parseLong(params.get("timezone"));
        String keyword = params.getOrDefault("reference_id", "").toLowerCase();
        int limit = Integer.parseInt(params.get("limit"));
        JsonArray history = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("transactions")) {
            JsonObject transaction = element.getAsJsonObject().deepCopy();
            LocalDateTime local = LocalDateTime.parse(transaction.get("creation_datetime").getAsString(), DATE_TIME).minusMinutes(timezone);
            if (local.toLocalDate().isBefore(from) || local.toLocalDate().isAfter(to)
                    || !matches(transaction, params, "wallet_type") || !matches(transaction, params, "transaction_type")
                    || !transaction.get("reference_id").getAsString().toLowerCase().contains(keyword)) continue;
            if (history.size() == limit) break;
            transaction.addProperty("creation_datetime", local.format(DATE_TIME));
            history.add(transaction);
        }
        JsonObject walletData = new JsonObject();
        walletData.add("wallet_balance", data.get("wallets"));
        walletData.add("transaction_history", history);
        return walletData;
    }

    private static boolean matches(JsonObject transaction, Map<String, String> params, String key) {
        return !params.containsKey(key) || transaction.get(key).getAsString().equals(params.get(key));
    }

    /**
     * One entry a day of the month (1-based) asked for, in day order, with its count of tasks.
     */
    private static JsonArray tasksForMonth(JsonObject data, Map<String, String> params) {
        YearMonth month = YearMonth.of(Integer.parseInt(params.get("year")), Integer.parseInt(params.get("month")));
        JsonArray days = new JsonArray();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            String date = month.atDay(day).toString();
            int count = 0;
            for (JsonElement task : data.getAsJsonArray("tasks")) {
                if (task.getAsString().equals(date)) count++;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("date", date);
            entry.addProperty("count", count);
            days.add(entry);
        }
        return days;
    }
}
